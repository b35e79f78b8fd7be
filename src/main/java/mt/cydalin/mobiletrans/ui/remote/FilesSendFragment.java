/*
 * Send screen that hosts a tabbed ViewPager of picker fragments, one per TABS value in enum order.
 * Every page is a child SelectFileInfoFragment, and the shared static SendInfo holds what is
 * selected. Children call onSelected on this fragment as their parent listener, which shows or
 * hides the send panel with a count and total size. The send button posts RxBus events, then 500
 * ms later switches to upload mode, queues an upload task built from SendInfo, and clears the
 * selection. The items map lets UnSelect reach every page.
 */
package mt.cydalin.mobiletrans.ui.remote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.DialogHelper;
import mt.cydalin.mobiletrans.common.utils.FileUtils;
import mt.cydalin.mobiletrans.core.data.SendFileTaskInfo;
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo;
import mt.cydalin.mobiletrans.ui.base.BaseSendFragment;
import mt.cydalin.mobiletrans.ui.model.send.ITransferSelectedListener;
import mt.cydalin.mobiletrans.ui.model.send.ITransferSendListFragment;
import mt.cydalin.mobiletrans.ui.model.send.SelectFileInfoFragment;
import mt.cydalin.mobiletrans.ui.remote.send.TransferSendAppFragment;
import mt.cydalin.mobiletrans.ui.remote.send.TransferSendContactFragment;
import mt.cydalin.mobiletrans.ui.remote.send.TransferSendFilesFragment;
import mt.cydalin.mobiletrans.ui.remote.send.TransferSendMusicFragment;
import mt.cydalin.mobiletrans.ui.remote.send.TransferSendPhotoFragment;
import mt.cydalin.mobiletrans.ui.remote.send.TransferSendVideoFragment;

public class FilesSendFragment extends BaseSendFragment implements ITransferSendListFragment, ITransferSelectedListener {
    /**
     * Set in initViews, so it points at the instance whose view was created last.
     */
    public static FilesSendFragment SendFragment;
    /**
     * onClear replaces this with a fresh object rather than emptying it, so a task already built
     * from the old object keeps that selection.
     */
    public static SendFileTaskInfo SendInfo = new SendFileTaskInfo();

    /**
     * Ordinals double as page positions in getItem and tab indices in setupTabIcons, so reordering
     * the values moves both together.
     */
    public enum TABS {
        Photo, Video, App, Music, Contacts, Files
    };

    /**
     * Always returns false, leaving back handling to the caller.
     */
    public boolean OnBack() {
        try {
            ViewPager viewPager = mViewPager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void UnSelect() {
        // A null sendpanel means initViews has not run yet, so nothing is forwarded.
        if (sendpanel != null) {
            // Only pages already created through the adapter are in items, and only those
            // implementing ITransferSendListFragment are cleared. The panel is then refreshed
            // once.
            for (Fragment fragment : items.values()) {
                if (fragment instanceof ITransferSendListFragment)
                    ((ITransferSendListFragment) fragment).UnSelect();
            }
            onSelected();
        }
    }

    @Override
    public void onSelected() {
        // The count comes from the shared SendInfo. For example, zero files hides the panel, while
        // three files shows "3 " plus the human-readable total size in brackets.
        if (SendInfo.getFileNumbers() == 0) {
            sendpanel.setVisibility(View.GONE);
        } else {
            sendpanel.setVisibility(View.VISIBLE);

            sendFileInfo.setText(getString(R.string.transfer_select));
            mTvSelectNum.setText(String.format("%d ", SendInfo.getFileNumbers()));
            sendFileSize.setText("(" + FileUtils.sizeToHuman(SendInfo.totalsize) + ")");
        }
    }

    /**
     * Bound to the main looper, so the delayed send step runs on the UI thread and may touch
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private void setupTabIcons(LayoutInflater layoutInflater) {
        // i always equals tab.ordinal(), so only the Photo tab gets the initial selected styling
        // from getTabView.
        int i = 0;
        for (TABS tab : TABS.values()) {
            View view = getTabView(layoutInflater, tab.name().equalsIgnoreCase(TABS.Photo.name()) ? getString(R.string.transfer_tab_photo) :
                    tab.name().equalsIgnoreCase(TABS.Video.name()) ? getString(R.string.transfer_tab_video) :
                            tab.name().equalsIgnoreCase(TABS.App.name()) ? getString(R.string.transfer_tab_app) :
                                    tab.name().equalsIgnoreCase(TABS.Music.name()) ? getString(R.string.transfer_tab_music) :
                                            tab.name().equalsIgnoreCase(TABS.Files.name()) ? getString(R.string.transfer_tab_files) :
                                                    tab.name().equalsIgnoreCase(TABS.Contacts.name()) ? getString(R.string.transfer_tab_contacts) : "", i);
            // Tabs exist only after setupWithViewPager has run, so this must follow it; otherwise
            // getTabAt returns null.
            mTabLayout.getTabAt(tab.ordinal()).setCustomView(view);
            i++;
        }
    }

    public View getTabView(LayoutInflater mInflater, String tabName, int postion) {
        View tabView = mInflater.inflate(R.layout.item_tab, mTabLayout, false);
        TextView tabTextView = (TextView) tabView.findViewById(R.id.txt_title);
        tabTextView.setText(tabName);
        // Position 0 is styled as selected to match the page the ViewPager shows first. Later
        // changes are handled by the tab listener in initViews.
        if (postion == 0) {
            int selected = getContext().getResources().getColor(R.color.blue_b2);
            tabTextView.setSelected(true);
            tabTextView.setTextColor(selected);
            tabView.findViewById(R.id.select_color).setBackgroundColor(selected);
        }
        return tabView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        // The view can be created again on the same instance while registration lasts until
        // onDestroy, so this check avoids registering twice.
        if (!RxBus.get().hasRegistered(this)) RxBus.get().register(this);
        dialogHelper = new DialogHelper(getContext());
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    TabLayout mTabLayout;
    ViewPager mViewPager;
    private View sendpanel;
    private TextView sendFileInfo, sendFileSize, mTvSelectNum;
    private Button btnSend;
    private TextView mTvClear;
    private DialogHelper dialogHelper;

    public void initViews(View view) {
        SendFragment = this;
        mTabLayout = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.vp_view);
        sendpanel = view.findViewById(R.id.sendpanel);
        sendFileInfo = view.findViewById(R.id.sendfileinfo);
        sendFileSize = view.findViewById(R.id.sendfilesize);
        btnSend = view.findViewById(R.id.btnSend);
        mTvSelectNum = view.findViewById(R.id.tv_select_num);
        mTvClear = view.findViewById(R.id.tv_clear);
        // ACTIVITY_TAG is posted at once, and the upload flags, SEND_FILE event and task follow
        // after 500 ms. The task is built before onClear so it captures the current SendInfo
        // object.
        btnSend.setOnClickListener(v -> {
            RxBus.get().post("ACTIVITY_TAG"); // 发送Tag
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConstantInfo.INSTANCE.setUpload(true);
                    ConstantInfo.INSTANCE.setDownload(false);
                    RxBus.get().post("SEND_FILE");
                    UploadTaskInfo taskInfo = new UploadTaskInfo(SendInfo);
                    TaskManager.INSTANCE.addTask(taskInfo);
                    onClear();
                }
            }, 500);
        });
        mTvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClear();
            }
        });

        // The child manager makes each page's parent fragment this one, which is how
        // SelectFileInfoFragment.onAttach picks this fragment as its listener.
        adapter = new MyFragmentAdapter(getChildFragmentManager());
        // A limit equal to the tab count keeps every page alive, so items covers all tabs and
        // UnSelect reaches each of them.
        mViewPager.setOffscreenPageLimit(TABS.values().length);
        KLog.d("initViews", "initViews: " + String.valueOf(TABS.values().length));
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons(getLayoutInflater());
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Both colours are resolved once, when the listener is created, and then reused on
            // every tab change.
            int selected = getContext().getResources().getColor(R.color.blue_b2);
            int unSelected = getContext().getResources().getColor(R.color.tab_title_color);

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView mTxt_title = (TextView) tab.getCustomView().findViewById(R.id.txt_title);
                mTxt_title.setSelected(true);
                mTxt_title.setTextColor(selected);
                tab.getCustomView().findViewById(R.id.select_color).setBackgroundColor(selected);
                // Tapping a tab moves the pager to the matching page, keeping the two in step.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView mTxt_title = (TextView) tab.getCustomView().findViewById(R.id.txt_title);
                mTxt_title.setSelected(false);
                mTxt_title.setTextColor(unSelected);
                tab.getCustomView().findViewById(R.id.select_color).setBackgroundColor(0xFF);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * SendInfo is replaced first, so the onSelected calls here and inside UnSelect both read the
     * new, empty selection.
     */
    final void onClear() {
        SendInfo = new SendFileTaskInfo();
        onSelected();
        UnSelect();
    }

    public int getLayoutId() {
        return R.layout.fragment_transfer_send;
    }

    /**
     * Filled by getItem and instantiateItem, so fragments restored from the manager after
     * recreation are included too.
     */
    HashMap<Integer, Fragment> items = new HashMap<>();
    MyFragmentAdapter adapter;

    public class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            KLog.d("getItem", "getItem: " + String.valueOf(position));
            SelectFileInfoFragment fragment = null;
            // The switch covers every TABS value, so the default branch is reached only if a value
            // is added without a case.
            switch (TABS.values()[position]) {
                case Photo:
                    fragment = TransferSendPhotoFragment.newInstance();
                    break;
                case App:
                    fragment = TransferSendAppFragment.newInstance();
                    break;
                case Music:
                    fragment = TransferSendMusicFragment.newInstance();
                    break;
                case Video:
                    fragment = TransferSendVideoFragment.newInstance();
                    break;
                case Files:
                    fragment = TransferSendFilesFragment.newInstance();
                    break;
                case Contacts:
                    fragment = TransferSendContactFragment.newInstance();
                    break;
                default:
                    fragment = TransferSendPhotoFragment.newInstance();
                    break;
            }
            items.put(position, fragment);
            // Refreshes the send panel as each page is created. sendpanel is already set, because
            // setAdapter runs after the views are looked up in initViews.
            onSelected();
            return fragment;
        }

        @Override
        public int getCount() {
            return TABS.values().length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super either returns the fragment already held by the manager or calls getItem.
            // Recording the result here keeps items complete in both cases.
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) items.put(position, (Fragment) object);
            return object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            KLog.d("destroyItem", "destroyItem: " + String.valueOf(position));
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the panel because the selection may have changed while this fragment was
        // paused.
        onSelected();
    }

}
