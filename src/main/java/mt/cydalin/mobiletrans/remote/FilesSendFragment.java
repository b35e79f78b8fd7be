/*
 * Hosts a tabbed pager of per-category pickers and a send panel that sums up the selection held in
 * the static SendInfo. onSelected refreshes the panel's count and readable total size, or hides
 * the panel when nothing is chosen. The send button either hands SendInfo to the face-to-face flow
 * and opens the connect screen, or posts bus events and, after a short delay, queues an upload
 * task built from SendInfo and clears the selection. Clearing swaps in a new SendInfo, then asks
 * each page recorded in items to drop its own selection.
 */
package mt.cydalin.mobiletrans.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.base.BaseSendFragment;
import mt.cydalin.mobiletrans.connect.ConnectActivity;
import mt.cydalin.mobiletrans.remote.send.SelectFileInfoFragment;
import mt.cydalin.mobiletrans.remote.send.TransferSendAppFragment;
import mt.cydalin.mobiletrans.remote.send.TransferSendContactFragment;
import mt.cydalin.mobiletrans.remote.send.TransferSendFilesFragment;
import mt.cydalin.mobiletrans.remote.send.TransferSendMusicFragment;
import mt.cydalin.mobiletrans.remote.send.TransferSendPhotoFragment;
import mt.cydalin.mobiletrans.remote.send.TransferSendVideoFragment;

import cydalin.common.klog.KLog;
import cydalin.common.utils.FileUtils;
import cydalin.common.utils.UIUtils;
import cydalin.data.transfer.management.ConstantInfo;
import cydalin.web.file.transfer.TaskManager;
import cydalin.web.file.transfer.UploadTaskInfo;
import cydalin.web.file.transfer.data.SendFileTaskInfo;

public class FilesSendFragment extends BaseSendFragment implements ITransferSendListFragment, ITransferSelectedListener {
    /**
     * Static, so it outlives this fragment; onClear swaps in a new object instead of emptying this
     * one.
     */
    public static SendFileTaskInfo SendInfo = new SendFileTaskInfo();
    TabLayout mTabLayout;
    ViewPager mViewPager;
    MyFragmentAdapter adapter;
    private View sendpanel;
    private TextView sendFileInfo;
    private TextView sendFileSize;
    private Button btnSend;
    /**
     * Bound to the main looper so the delayed send step, which touches views through onClear, runs
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTvSelectNum;
    private TextView mTvClear;
    private boolean registeredOnBus;

    /**
     * Page fragments keyed by their visible tab position, filled by setupTabIcons and by the
     * adapter's instantiateItem, so fragments restored after recreation are included too.
     */
    HashMap<Integer, Fragment> items = new HashMap<Integer, Fragment>();


    public int getLayoutId() {
        return R.layout.fragment_transfer_send;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The view can be recreated while this instance lives on, and unregistering happens only
        // in onDestroy, so this guard prevents a second registration (the bus refuses one).
        if (!registeredOnBus) {
            RxBus.get().register(this);
            registeredOnBus = true;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the panel on return, since the selection can change while this fragment is not
        // resumed.
        onSelected();
    }

    public void initViews(View view) {
        mTabLayout = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.vp_view);
        sendpanel = view.findViewById(R.id.sendpanel);
        sendFileInfo = view.findViewById(R.id.sendfileinfo);
        sendFileSize = view.findViewById(R.id.sendfilesize);
        btnSend = view.findViewById(R.id.btnSend);
        mTvSelectNum = view.findViewById(R.id.tv_select_num);
        mTvClear = view.findViewById(R.id.tv_clear);
        btnSend.setOnClickListener(view1 -> {
            // In face-to-face mode nothing is queued here: SendInfo goes to the helper, the
            // connect screen takes over, and the selection is kept.
            if (ConstantInfo.INSTANCE.isFaceTrans()) {
                FaceTransferHelper.INSTANCE.updateTransferInfo(SendInfo);
                Intent intent = new Intent(UIUtils.getContext(), ConnectActivity.class);
                if (ConstantInfo.INSTANCE.isClickIphone()) {
                    intent.putExtra("SHOW_IPHONE", true);
                }
                startActivity(intent);
            } else {
                // In the other mode an activity-level event is posted first, and the upload work
                // waits 500 ms on the main thread.
                RxBus.get().post("ACTIVITY_TAG");
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The direction flags are set before SEND_FILE is posted, so they are
                        // already in place when that event goes out.
                        ConstantInfo.INSTANCE.setUpload(true);
                        ConstantInfo.INSTANCE.setDownload(false);
                        RxBus.get().post("SEND_FILE");
                        sendDateCollectEvent("File_Transfer", "Click_Send_data_Remote_Send", "");
                        // Built before onClear runs, while SendInfo still holds the selection
                        // being sent.
                        UploadTaskInfo info = new UploadTaskInfo(SendInfo);
                        TaskManager.INSTANCE.addUploadTask(info);
                        onClear();
                    }
                }, 500);
            }
        });
        mTvClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onClear();
            }

        });
        // The adapter must be attached before setupTabIcons, because setupWithViewPager creates
        // tabs from the adapter's count and setupTabIcons then fills them by index.
        adapter = new MyFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons(getLayoutInflater());
        // Keeps every page alive, so each picker's selection survives swiping and stays reachable
        // through items.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Colors are read once, when the listener is built, which needs the fragment attached
            // to a context.
            int selected = getContext().getResources().getColor(R.color.blue_b2);
            int unSelected = getContext().getResources().getColor(R.color.tab_title_color);

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView text = tab.getCustomView().findViewById(R.id.txt_title);
                text.setSelected(true);
                text.setTextColor(selected);
                tab.getCustomView().findViewById(R.id.select_color).setBackgroundColor(selected);
                // Tab and page positions are numbered the same way, so the tab position is used
                // directly as the page index.
                FilesSendFragment.this.mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView text = tab.getCustomView().findViewById(R.id.txt_title);
                text.setSelected(false);
                text.setTextColor(unSelected);
                tab.getCustomView().findViewById(R.id.select_color).setBackgroundColor(255);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void UnSelect() {
        // sendpanel is null until initViews has run, so a call before the view exists does
        // nothing.
        if (sendpanel != null) {
            // Each recorded page clears its own selection, and the panel is refreshed afterwards.
            for (Fragment fragment : items.values()) {
                if (fragment instanceof ITransferSendListFragment)
                    ((ITransferSendListFragment) fragment).UnSelect();
            }
            onSelected();
        }
    }

    @Override
    public void onSelected() {
        // Face-to-face mode counts getSelectNumbers, the other mode getFileNumbers; either way a
        // count of zero hides the panel, while e.g. 3 shows "3 " and the total size in brackets.
        if (ConstantInfo.INSTANCE.isFaceTrans()) {
            if (SendInfo.getSelectNumbers() == 0) {
                sendpanel.setVisibility(View.GONE);
            } else {
                sendpanel.setVisibility(View.VISIBLE);
                sendFileInfo.setText(getString(R.string.transfer_select));
                mTvSelectNum.setText(String.format("%d ", SendInfo.getSelectNumbers()));
                sendFileSize.setText("(" + FileUtils.sizeToHuman(SendInfo.totalsize) + ")");
            }
        } else {
            if (SendInfo.getFileNumbers() == 0) {
                sendpanel.setVisibility(View.GONE);
            } else {
                sendpanel.setVisibility(View.VISIBLE);
                sendFileInfo.setText(getString(R.string.transfer_select));
                mTvSelectNum.setText(String.format("%d ", SendInfo.getFileNumbers()));
                sendFileSize.setText("(" + FileUtils.sizeToHuman(SendInfo.totalsize) + ")");
            }
        }

    }

    /**
     * Index i advances only for tabs that are shown, so when iPhone face transfer skips App and
     * Music the remaining four take indices 0 to 3, matching getCount; each gets a custom view and
     * a new picker stored in items under that index.
     */
    private void setupTabIcons(LayoutInflater inflater) {
        TABS[] tabs = TABS.values();
        int i = 0;
        for (TABS tab : tabs) {
            if (ConstantInfo.INSTANCE.isFaceTrans() && ConstantInfo.INSTANCE.isClickIphone() && !tab.isSupportIos) {
                continue;
            }

            View view = getTabView(inflater, getString(tab.nameId), i);
            KLog.e("tablayout tab count= " + mTabLayout.getTabCount());
            // Reuses the tab that setupWithViewPager already made at this index and adds one only
            // when it is missing.
            TabLayout.Tab t = mTabLayout.getTabAt(i);
            if (t == null) {
                t = mTabLayout.newTab();
                mTabLayout.addTab(t);
            }
            t.setCustomView(view);
            SelectFileInfoFragment fragment;
            // Photo shares the default branch, so fragment is assigned on every path.
            switch (tab) {
                case Photo:
                default:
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
                    // Contacts uses a different picker in face-to-face mode.
                    fragment = ConstantInfo.INSTANCE.isFaceTrans() ? FaceContactFragment.newInstance() : TransferSendContactFragment.newInstance();
                    break;
            }
            items.put(i, fragment);
            i++;
        }

    }

    /**
     * Only index 0 starts with the selected look, since the tab listener is attached later and
     * does not fire for the initial tab.
     */
    public View getTabView(LayoutInflater inflater, String title, int idx) {
        View view = inflater.inflate(R.layout.item_tab, mTabLayout, false);
        TextView text = view.findViewById(R.id.txt_title);
        text.setText(title);
        if (idx == 0) {
            int selected = getContext().getResources().getColor(R.color.blue_b2);
            text.setSelected(true);
            text.setTextColor(selected);
            view.findViewById(R.id.select_color).setBackgroundColor(selected);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration in onCreateView.
        RxBus.get().unregister(this);
    }

    /**
     * SendInfo is replaced first, so both this refresh and the one at the end of UnSelect read the
     * empty selection.
     */
    final void onClear() {
        SendInfo = new SendFileTaskInfo();
        onSelected();
        UnSelect();
    }

    public class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager calls this only when it has no fragment for the position; it hands out the
         * picker prepared in items, falls back to a photo picker if none is there, and refreshes
         * the panel.
         */
        @Override
        public Fragment getItem(int position) {
            KLog.v("getItem", "getItem: " + String.valueOf(position));
            Fragment fragment = items.get(position);
            if (fragment == null) {
                fragment = TransferSendPhotoFragment.newInstance();
            }
            onSelected();
            return fragment;
        }

        @Override
        public int getCount() {
            // When sending to an iPhone face-to-face, only iOS-capable tabs count: four of six,
            // which must equal the tabs setupTabIcons creates under the same condition.
            if (ConstantInfo.INSTANCE.isFaceTrans() && ConstantInfo.INSTANCE.isClickIphone()) {
                TABS[] tabs = TABS.values();
                int i = 0;
                for (TABS tab : tabs) {
                    if (tab.isSupportIos)
                        i++;
                }
                return i;
            }
            return TABS.values().length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the manager already holds rather than calling getItem,
            // so the map is overwritten with the instance actually shown.
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) items.put(position, (Fragment) object);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            KLog.v("destroyItem", "destroyItem: " + String.valueOf(position));
            super.destroyItem(container, position, object);
        }


    }

    /**
     * Declaration order is tab order; isSupportIos picks the tabs kept for an iPhone face-to-face
     * send, and nameId is the title string resource.
     */
    public enum TABS {
        Photo(true, R.string.type_image),
        Video(true, R.string.type_video),
        App(false, R.string.type_app),
        Music(false, R.string.transfer_tab_music),
        Contacts(true, R.string.type_contact),
        Files(true, R.string.type_document),
        ;

        TABS(boolean isSupportIos, int nameId) {
            this.isSupportIos = isSupportIos;
            this.nameId = nameId;
        }

        public final boolean isSupportIos;
        public final int nameId;
    }
}
