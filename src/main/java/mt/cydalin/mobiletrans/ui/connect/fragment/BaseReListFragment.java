/*
 * Abstract base for fragments that show a paged list in a RecyclerView and handle item clicks
 * through the adapter's click interface. After the activity exists, onActivityCreated fetches the
 * input method manager and creates a dialog helper. initRecyclerview sets up a vertical linear
 * list with dividers. Subclasses provide the view setup, the data loading and the page loading,
 * with mPage starting at 0.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.volley.RequestQueue;

import java.util.List;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.utils.DialogHelper;
import mt.cydalin.mobiletrans.ui.base.BaseFragment;
import mt.cydalin.mobiletrans.ui.widget.trans.RecycleViewDivider;

public abstract class BaseReListFragment extends BaseFragment implements BaseReListAdapter.OnItemClickListener {

    protected BaseReListAdapter mAdapter;
    protected RecyclerView mRecyclerView;

    protected Context mContext;
    protected RequestQueue mQueue;
    protected InputMethodManager mImm;

    protected int mPage = 0;
    protected List<Object> mDataList = null;
    protected DialogHelper mHelper;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //noinspection ConstantConditions
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mHelper = new DialogHelper(getActivity());
    }

    /**
     * mContext is passed to the layout manager, so it should already hold a context when this
     * runs; the view must contain R.id.recyclerview.
     */
    protected void initRecyclerview(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The divider follows the layout manager's orientation, which is vertical by default.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), linearLayoutManager.getOrientation()));
    }

    // 分页查询数据
    protected void initQueryByPage(int page) {

    }

    // 初始化控件
    abstract protected void initView(View view);
    // 加载页面数据
    abstract protected void initData();
    abstract protected void initDataList(int page);
}
