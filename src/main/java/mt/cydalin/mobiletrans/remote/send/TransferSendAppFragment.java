/*
 * Tab that lists installed non-system apps so the user can pick their APK files for sending.
 * LoadData starts MyTask on the thread pool, which reads the installed applications, drops system
 * ones, labels and sorts them, then hands the list to RecyclerviewlistAdapter. Each row shows the
 * app name, APK size and an icon from LoadImageTask, cached by APK path. Tapping a row adds or
 * removes that APK in the shared FilesSendFragment.SendInfo.files map, adjusts SendInfo.totalsize
 * and notifies the listener; row checkboxes are drawn from that map. The base permission check is
 * switched off.
 */
package mt.cydalin.mobiletrans.remote.send;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.remote.FilesSendFragment;
import mt.cydalin.mobiletrans.remote.ITransferSendListFragment;

import cydalin.common.utils.FileUtils;
import cydalin.common.utils.ImageCache;
import cydalin.common.utils.MyUtils;
import cydalin.common.utils.SaveUtils;

public class TransferSendAppFragment extends SelectFileInfoFragment implements ITransferSendListFragment {
    /**
     * Wraps one ApplicationInfo with its display label; compareTo orders by titleName and returns
     * -1 whenever either title is null.
     */
    class MyAppInfo implements Comparable<MyAppInfo> {

        public MyAppInfo(ApplicationInfo appinfo) {
            this.appinfo = appinfo;
        }

        public boolean isChecked = false;
        public ApplicationInfo appinfo;


        public String titleName;

        @Override
        public int compareTo(MyAppInfo other) {
            if ((titleName != null) && (other.titleName != null)) {
                return titleName.compareTo(other.titleName);
            }
            return -1;
        }
    }

    /**
     * List the adapter shows; MyTask replaces it with a new sorted list instead of filling it in
     * place.
     */
    List<MyAppInfo> appinfo = new ArrayList<>();
    /**
     * Raw result of the last getInstalledApplications call, system apps included.
     */
    List<ApplicationInfo> appInfoList;
    private RecyclerView recyclerviewlist;

    /**
     * Created in the adapter constructor and cleared in onDestroy.
     */
    ImageCache cache;
    RecyclerviewlistAdapter dataAdapter;

    class RecyclerviewlistAdapter extends RecyclerView.Adapter<RecyclerviewlistAdapter.ItemViewHolder> {
        private List<MyAppInfo> items = new ArrayList<>();

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView title;
            private TextView size;
            private ImageView checkBox;
            private ImageView imageView;
            private View layout;
            int type;

            public ItemViewHolder(View itemView, int type) {
                super(itemView);

                // Footer rows (type 1) bind no child views, so these fields stay null and
                // onBindViewHolder must return before touching them.
                if (type == 0) {
                    title = (TextView) itemView.findViewById(R.id.title);
                    size = (TextView) itemView.findViewById(R.id.size);
                    imageView = (ImageView) itemView.findViewById(R.id.icon);
                    checkBox = (ImageView) itemView.findViewById(R.id.checkimage);
                    layout = itemView.findViewById(R.id.clickview);
                }
            }
        }

        /**
         * Builds one app icon off the main thread and sets it as the ImageView background, falling
         * back to the default photo.
         */
        class LoadImageTask extends AsyncTask {
            ImageView view;
            ApplicationInfo appinfo;
            ImageCache cache;

            public LoadImageTask(ImageView view, ApplicationInfo appinfo, ImageCache cache) {
                this.view = view;
                this.appinfo = appinfo;
                this.cache = cache;
                // Resources are captured here, on the creating thread, for building the
                // BitmapDrawable in doInBackground.
                mResources = getContext().getResources();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // The APK path is the cache key, so later binds of the same app reuse the drawable
                // while it stays cached.
                BitmapDrawable drawFromCache = cache.getBitmapFromMemCache(appinfo.publicSourceDir);
                if (drawFromCache != null) {
                    return drawFromCache;
                }

                try {
                    Bitmap bitmap = MyUtils.getAppIcon(getContext(), appinfo);
                    if (bitmap != null) {
                        // Icons are scaled to 200 by 200 pixels before being cached.
                        Bitmap targetBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        bitmap.recycle();
                        BitmapDrawable addDrawable = new BitmapDrawable(mResources, targetBitmap);
                        cache.addBitmapToCache(appinfo.publicSourceDir, addDrawable);
                        return addDrawable;
                    }
                } catch (Exception es) {
                    es.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // A null result, from a missing icon or a caught exception, shows the default
                // image.
                if (o != null) {
                    view.setBackground((Drawable) o);
                } else {
                    view.setBackgroundResource(R.mipmap.default_photo);
                }
            }

            private final Resources mResources;
        }

        public RecyclerviewlistAdapter(List<MyAppInfo> m_arrayListPhoto) {
            items = m_arrayListPhoto;
            cache = ImageCache.getInstance(getFragmentManager(), new ImageCache.ImageCacheParams(null, null));
        }

        @Override
        public int getItemViewType(int position) {
            // The row one past the last app is the footer: with 3 apps, position 3 is type 1 and
            // positions 0 to 2 are type 0.
            if ((items.size() > 0) && (position >= items.size())) {
                return 1;
            }
            return 0;
        }

        @Override

        public RecyclerviewlistAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == 1) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_footer, parent, false);
                return new ItemViewHolder(itemView, viewType);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
                return new ItemViewHolder(itemView, viewType);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, but an empty list shows no rows at all, not even the
            // footer.
            if (items.size() > 0) {
                return items.size() + 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            try {
                // The footer row gets no click handling and no data.
                if (position >= items.size()) {

                    holder.itemView.setOnClickListener(null);

                    return;
                }
                MyAppInfo currnetinfo = null;
                // The bound is rechecked under the list's lock before reading.
                synchronized (items) {
                    if (position < items.size()) {
                        currnetinfo = items.get(position);
                    }
                }
                final MyAppInfo finalCurrnetinfo = currnetinfo;
                final ItemViewHolder holder1 = holder;
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            boolean select;
                            // Selection toggles on membership of the APK path in the shared send
                            // map, not on MyAppInfo.isChecked, so it survives rebinding.
                            select = !FilesSendFragment.SendInfo.files.containsKey(finalCurrnetinfo.appinfo.publicSourceDir);

                            if (select) {
                                holder1.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                            } else {
                                holder1.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                            }

                            String key = finalCurrnetinfo.appinfo.publicSourceDir;
                            java.io.File f = new java.io.File(key);
                            // Size is read from the file at tap time; selecting a 5,000,000-byte
                            // APK adds 5,000,000 to totalsize, and deselecting subtracts the size
                            // read at that moment.
                            final Long keyValue = f.length();

                            if (select) {
                                // Each entry records the size as a decimal string, type "4" and
                                // the title of the item at this position when tapped.
                                FilesSendFragment.SendInfo.files.put(key, new HashMap() {
                                    {
                                        put("size", String.valueOf(keyValue));
                                        put("type", "4");
                                        put("title", items.get(position).titleName);
                                    }
                                });

                                FilesSendFragment.SendInfo.totalsize += keyValue;

                            } else {
                                FilesSendFragment.SendInfo.files.remove(key);
                                FilesSendFragment.SendInfo.totalsize -= keyValue;
                            }
                            // Lets the parent refresh its selection summary after every toggle.
                            if (mListener != null) {
                                mListener.onSelected();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


                holder.title.setText(currnetinfo.titleName);
                String key = currnetinfo.appinfo.publicSourceDir;
                java.io.File f = new java.io.File(key);
                final Long keyValue = f.length();
                // Size text comes from the APK file length through FileUtils.sizeToHuman.
                holder.size.setText(FileUtils.sizeToHuman(keyValue));

                // Each bind starts a new LoadImageTask for the row's icon.
                LoadImage(holder.imageView, currnetinfo.appinfo);

                // The checkbox image follows the shared send map, so a redraw reflects selections
                // made by taps.
                if (FilesSendFragment.SendInfo.files.containsKey(currnetinfo.appinfo.publicSourceDir)) {
                    holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                } else {
                    holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void LoadImage(ImageView view, ApplicationInfo appinfo) {

            new LoadImageTask(view, appinfo, cache).execute();
        }

        /**
         * Swaps in the given list object itself and redraws every row.
         */
        public void rebindData(List<MyAppInfo> m_listImage) {
            items = m_listImage;
            notifyDataSetChanged();
        }
    }

    public static TransferSendAppFragment newInstance() {
        TransferSendAppFragment fragment = new TransferSendAppFragment();
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates getLayout() and finds swipeRefreshLayout and nofilepanle, which
        // are used below and by MyTask.
        View root = super.onCreateView(inflater, container, savedInstanceState);



        recyclerviewlist = (RecyclerView) root.findViewById(R.id.recyclerviewlist);
        recyclerviewlist.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerviewlist.setLayoutManager(mLayoutManager);

        // Pull-to-refresh clears hasloadAll so LoadData may run again; if a load is already
        // running, hasLoad blocks a second one and that run's onPostExecute stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasloadAll = false;
                Log.d("onRefresh", "onRefresh: ");
                LoadData();
            }
        });

        // The adapter starts bound to the initial empty list.
        dataAdapter = new RecyclerviewlistAdapter(appinfo);
        recyclerviewlist.setAdapter(dataAdapter);

        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_app;
    }

    /**
     * hasloadAll is set after a successful load so later visits do not reload; hasLoad is true
     * while MyTask runs.
     */
    boolean hasloadAll = false;
    boolean hasLoad = false;

    @Override
    protected void LoadData() {
        Log.d("LoadData", "LoadData: ");
        // On first show both flags are false and a task starts; a second call during the run sees
        // hasLoad true, because onPreExecute runs synchronously inside executeOnExecutor, and does
        // nothing.
        if (!hasLoad && !hasloadAll) {
            new MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void UnSelect() {
        if (dataAdapter != null) {
            for (MyAppInfo info : appinfo) {
                info.isChecked = false;
            }
            dataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cache is created by the adapter, so it is null if the view was never built.
        if (cache != null) {
            cache.clearCache();
        }
    }

    @Override
    protected void upadtaUI() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the app list on the thread pool; the constructor calls getContext(), so it must be
     * created while attached.
     */
    class MyTask extends AsyncTask {

        PackageManager manager = null;

        public MyTask() {
            manager = getContext().getPackageManager();
        }

        protected void onPreExecute() {
            hasLoad = true;
            // The progress dialog appears only when no apps are shown yet, so a refresh over an
            // existing list does not cover it.
            if (dataAdapter == null || SaveUtils.isListEmpty(dataAdapter.items)) {
                showProgressDialogWithPercent();
            }

            nofilepanle.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                PackageManager manager = getContext().getPackageManager();
                // Only apps currently installed are returned, not ones removed with their data kept.
                appInfoList = manager.getInstalledApplications(0);
                List<MyAppInfo> sysInst = new ArrayList<>();
                for (ApplicationInfo info : appInfoList) {
                    // Preinstalled system apps are left out of the list.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    MyAppInfo appinfo = new MyAppInfo(info);
                    // Labels are resolved here, off the main thread, because sorting needs them;
                    // concatenating with "" turns the CharSequence into a String.
                    appinfo.titleName = appinfo.appinfo.loadLabel(this.manager) + "";
                    sysInst.add(appinfo);
                }
                Collections.sort(sysInst);
                // The field is replaced from the background thread; hasloadAll is set only when
                // the whole load succeeds, so a failed load is retried on the next LoadData.
                appinfo = sysInst;
                hasloadAll = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Object result) {

            // hasLoad is cleared first so a later refresh can start; then the spinner stops, the
            // empty panel toggles and the adapter gets the new list.
            hasLoad = false;

            swipeRefreshLayout.setRefreshing(false);

            if (appinfo.size() <= 0) {
                nofilepanle.setVisibility(View.VISIBLE);
            } else {
                nofilepanle.setVisibility(View.GONE);
            }

            dataAdapter.rebindData(appinfo);
            dismissLoadingDialog();

        }
    }

    /**
     * This layout has no permission views, so nopermission stays null and the base null checks
     * skip it.
     */
    @Override
    protected void initPermissionsView(View root) {

    }

    @Override
    public boolean hasPermissions() {
        return true;
    }
}
