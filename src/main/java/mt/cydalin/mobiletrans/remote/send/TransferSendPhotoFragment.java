/*
 * Shows the device's images in a four-column grid under sticky per-day headers, and lets the user
 * pick photos to send by adding them to the shared FilesSendFragment.SendInfo file map and its
 * running total size. LoadData starts a MyTask that reads image rows from MediaStore on a
 * background thread and gives each photo a yyyy-MM-dd day. Its onPostExecute merges them into the
 * day-keyed map, re-sorted newest day first. MyAdapter draws a copy of that map, adding a footer
 * section once loading has reached the end. Pull-to-refresh and scrolling to the last item both
 * call LoadData, which the hasLoad and isLoadAll flags gate. Check boxes and header labels are
 * drawn from SendInfo.files, so the header and item toggles change that map and totalsize
 * together.
 */
package mt.cydalin.mobiletrans.remote.send;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.util.ScreenUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.remote.FilesSendFragment;
import mt.cydalin.mobiletrans.remote.ITransferSendListFragment;

import cydalin.common.klog.KLog;
import cydalin.common.utils.DensityUtil;
import cydalin.common.utils.UIUtils;
import cydalin.common.widget.StickyHeaderGridAdapter;
import cydalin.common.widget.StickyHeaderGridLayoutManager;

public class TransferSendPhotoFragment extends SelectFileInfoFragment implements ITransferSendListFragment {
    private RecyclerView mRecycler;
    private StickyHeaderGridLayoutManager mLayoutManager;
    private MyAdapter myAdapter;
    /**
     * Placeholder until onCreateView replaces it with the pixel width of one grid cell, which
     * every bound item is then sized to.
     */
    private float imageWidth = 89;
    /**
     * Day keys in this pattern sort as plain strings in the same order as their dates, which the
     * descending key sort in onPostExecute depends on; this instance is only used on the main
     * thread.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void upadtaUI() {
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One image row, tagged with the day it is grouped under; isSelected mirrors selection but the
     * drawn check box is taken from SendInfo.files.
     */
    class Photo {
        public String Path = "";
        public long size = 0;
        public String day = "";
        public boolean isSelected = false;

        /**
         * The int length comes from the MediaStore SIZE column and is widened into the long size
         * field.
         */
        public Photo(String path, int length, String day) {
            this.Path = path;
            this.size = length;
            this.day = day;
        }

        public Photo(String path, int length, String day, boolean isSelect) {
            this(path, length, day);
            this.isSelected = isSelect;
        }

        @Override
        public int hashCode() {
            return Path.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Photo) {
                Photo other = (Photo) obj;
                return this.Path.equals(other.Path);
            }
            return super.equals(obj);
        }
    }

    /**
     * One day's section: its photos in load order plus a whole-day selection flag kept in step
     * with SendInfo.files.
     */
    class PhotoHeader implements Comparable<PhotoHeader> {
        public String day = "";
        public boolean isSelected = false;
        public List<Photo> subPhoto = new ArrayList<Photo>();
        private int selectNum = 0;

        public PhotoHeader(String day) {
            this.day = day;
        }

        @Override
        public int hashCode() {
            return day.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || (!(obj instanceof PhotoHeader))) {

            } else {
                PhotoHeader pHeader = (PhotoHeader) obj;
                pHeader.day.equals(this.day);
            }
            return super.equals(obj);
        }

        @Override
        public int compareTo(PhotoHeader another) {
            Date me = new Date();
            Date other = new Date();
            try {
                me = formatter.parse(this.day);
                other = formatter.parse(another.day);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            return other.compareTo(me);
        }
    }

    public static TransferSendPhotoFragment newInstance() {
        TransferSendPhotoFragment fragment = new TransferSendPhotoFragment();
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_photo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The screen width minus 35 dp is split into four columns, e.g. a 1080 px screen at
        // density 3 gives (1080 - 105) / 4 = 243.75, later cut to 243 px.
        imageWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dip2px(requireContext(), 35);
        imageWidth = (imageWidth) / 4f;
        mRecycler = view.findViewById(R.id.recyclerlist);
        // Holds 8 dp converted to pixels, passed twice to the layout manager together with the
        // span count of four.
        int screenWidth = DensityUtil.dip2px(getContext(), 8f);


        mLayoutManager = new StickyHeaderGridLayoutManager(4, screenWidth, screenWidth);
        mLayoutManager.setHeaderBottomOverlapMargin(1);
        mRecycler.setLayoutManager(mLayoutManager);
        // The adapter gets its own copy of the map; later loads hand it a fresh copy through
        // Refresh rather than sharing the fragment's map.
        myAdapter = new MyAdapter(getContext(), new LinkedHashMap<>(map), false);
        mRecycler.setAdapter(myAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and the end-of-data flag before loading, so a refresh can run even
                // after everything was loaded.
                reloadData();
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every scroll step so that when scrolling settles the listener knows
            // whether the last item is on screen.
            private int lastVisibleItemPosition;
            private int[] lastPositions;
            private int currentScrollState = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                currentScrollState = newState;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();


                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                // Asks for more only when the list is non-empty, has stopped moving, and the last
                // visible position is at or past the final adapter position; LoadData's own flags
                // drop the call if a load is running or all is loaded.
                if (childCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItemPosition >= itemCount - 1) {
                    synchronized (this) {
                        LoadData();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = mLayoutManager.getLastVisibleItemPosition();
            }
        });

        return view;
    }

    private void reloadData() {
        currentPage = 0;
        isLoadAll = false;
        LoadData();
    }

    /**
     * True from the start of a load until its onPostExecute runs on the main thread, so repeated
     * scroll or refresh calls in between do nothing.
     */
    boolean hasLoad = false;
    MyTask task;

    @Override
    protected void LoadData() {

        // Loads stop at the first guard that fails: missing permission, a load already running, or
        // nothing left to load.
        if (!hasPermissions()) return;
        if (hasLoad) return;
        if (isLoadAll) return;
        synchronized (this) {
            hasLoad = true;
            // A new task is made for each run because an AsyncTask can only be executed once; a
            // task that has not finished is left running and no second one starts.
            if (task == null) {
                task = new MyTask(currentPage);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (task.getStatus() == AsyncTask.Status.FINISHED) {
                    task = new MyTask(currentPage);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        }
    }

    /**
     * currentPage is advanced by the background task each time it queries, and reset to 0 by
     * reloadData.
     */
    int currentPage = 0;
    int pageSize = 40;
    int totalSize = 0;

    /**
     * Collects photos off the main thread into its own list and only touches the shared map and
     * views in onPostExecute, which runs on the main thread.
     */
    class MyTask extends AsyncTask {
        int page = 0;
        List<Photo> loaded = new ArrayList<>();

        public MyTask(int page) {
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            hasLoad = true;
            // The progress dialog is only shown for the first load into an empty list; later loads
            // rely on the refresh spinner or nothing.
            if (myAdapter == null || myAdapter.items == null || myAdapter.items.size() <= 0) {
                showProgressDialogWithPercent();
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            try {
                // A value of -1 is PackageManager.PERMISSION_DENIED; returning null still leads to
                // onPostExecute, which clears hasLoad with nothing added.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
                    return null;
                }
                // A local formatter keeps this background thread off the shared field, as
                // SimpleDateFormat is not thread-safe.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                String[] projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED

                };

                if (!hasLoad) {
                    hasLoad = true;
                }
                // The first pass only counts the rows to fill totalSize, which the end-of-data
                // checks below compare against.
                if (page == 0) {
                    Cursor cursor = getContext().getContentResolver().query(
                            imageUri,
                            projection,
                            null,
                            null,
                            null);
                    if (cursor != null) {
                        totalSize = cursor.getCount();
                    }
                    if (cursor != null) cursor.close();
                }
                // Each pass queries and reads every row again; the page only decides when
                // isLoadAll is set. For 100 images and pageSize 40, pages 0 to 3 give -40, 0, 40
                // and 80 and query, and page 4 gives 160, which is past 100, so it sets isLoadAll.
                int skipStart = (page - 1) * pageSize;

                if (skipStart >= totalSize) {
                    isLoadAll = true;
                    return null;
                } else {
                    Cursor cursor = getContext().getContentResolver().query(
                            imageUri,
                            projection,
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED);
                    // The page counter is advanced here on the background thread, before the rows
                    // are read, and LoadData reads it for the next task.
                    currentPage++;
                    if (cursor != null) {
                        try {
                        while (cursor.moveToNext()) {

                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            int length = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            long timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                            // Each date column is tried in turn, DATE_TAKEN then DATE_ADDED then
                            // DATE_MODIFIED, and finally the file's own modified time, each
                            // replacing a value below 1000.
                            if (timestamp < 1000) {
                                timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                            }
                            if (timestamp < 1000) {
                                timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                            }
                            if (timestamp < 1000) {
                                timestamp = new File(path).lastModified();
                            }

                            // A value with fewer than 11 digits is taken as seconds and scaled to
                            // milliseconds, so a ten-digit seconds value gets three zeros while a
                            // thirteen-digit milliseconds value passes through.
                            if (String.valueOf(timestamp).length() < 11) {
                                timestamp = timestamp * 1000;
                            }
                            String day = formatter.format(new Date(timestamp));
                            Photo currnetPhoto = new Photo(path, length, day);
                            loaded.add(currnetPhoto);
                        }
                        } finally {
                            // Closing in finally releases the cursor even if a column read throws;
                            // the outer catch then only logs, and photos read before the failure
                            // are still returned in loaded.
                            cursor.close();
                        }
                    }
                    // Also ends loading after the first query pass when all images fit in one
                    // page, e.g. 30 images with pageSize 40.
                    if (pageSize >= totalSize) {
                        isLoadAll = true;
                    }
                }
            } catch (Exception ex) {
                // Any failure is logged and swallowed, so onPostExecute still runs with whatever
                // was collected.
                KLog.d("doInBackground", "doInBackground: " + ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Cleared first so a new load may start once this merge finishes.
            hasLoad = false;
            for (Photo currnetPhoto : loaded) {
                String day = currnetPhoto.day;
                // A photo for an existing day is added only if its path is not already there,
                // takes the header's selection, and when the day is selected it is also put in the
                // send map and its size added to totalsize.
                if (map.containsKey(day)) {
                    PhotoHeader header = map.get(day);
                    if (!header.subPhoto.contains(currnetPhoto)) {
                        header.subPhoto.add(currnetPhoto);
                        currnetPhoto.isSelected = header.isSelected;
                        if (header.isSelected) {
                            FilesSendFragment.SendInfo.files.put(currnetPhoto.Path, new HashMap<String, String>() {
                                {
                                    put("size", String.valueOf(currnetPhoto.size));
                                    put("type", "1");
                                }
                            });
                            FilesSendFragment.SendInfo.totalsize += currnetPhoto.size;
                        }
                    }
                } else {
                    // A new day starts unselected with this one photo; the other photos of that
                    // day from this pass take the branch above.
                    PhotoHeader header = new PhotoHeader(day);
                    header.subPhoto.add(currnetPhoto);
                    map.put(day, header);
                }
            }

            List<String> mapKeys = new ArrayList<>(map.keySet());
            // Reversing the string comparison puts the latest yyyy-MM-dd key first.
            Collections.sort(mapKeys, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    int x = s.compareTo(t1);
                    return -x;
                }
            });


            LinkedHashMap sortedMap = new LinkedHashMap();
            List<String> keyList = mapKeys;
            for (String key : keyList) {
                sortedMap.put(key, map.get(key));
            }
            // The field is replaced by a new sorted map; the headers and photos inside are the
            // same objects, so selection flags carry over.
            map = sortedMap;
            swipeRefreshLayout.setRefreshing(false);
            // The empty panel shows only when no day has any photos, and the no-permission panel
            // is hidden as soon as any load finishes.
            if (map.size() == 0) {
                nofilepanle.setVisibility(View.VISIBLE);
            } else {
                nofilepanle.setVisibility(View.GONE);
            }
            nopermission.setVisibility(View.GONE);
            // Lets the listener update its selection display, since photos added to selected days
            // may have changed the send map.
            if (mListener != null) mListener.onSelected();
            // Hands the adapter a copy together with the end flag, which decides whether the
            // footer section appears.
            myAdapter.Refresh(map, isLoadAll);
            dismissLoadingDialog();
        }
    }

    boolean isLoadAll = false;
    LinkedHashMap<String, PhotoHeader> map = new LinkedHashMap<>();

    /**
     * Each day key is one section in map order; when all is loaded and there is at least one day,
     * one more section at index items.size() acts as a footer with no items.
     */
    class MyAdapter extends StickyHeaderGridAdapter {

        LinkedHashMap<String, PhotoHeader> items;
        boolean hasLoadAll = false;
        private String today = "";
        private String yesterday = "";

        /**
         * today and yesterday are formatted in the same pattern as the day keys, so they can be
         * compared to a key as strings.
         */
        public MyAdapter(Context context, LinkedHashMap<String, PhotoHeader> dataMap, boolean isLoadAll) {
            this.items = dataMap;
            this.hasLoadAll = isLoadAll;
            Date date = new Date();//得到当前日期
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            //把日期往前推一天
            calendar.add(Calendar.DATE, -1);
            date = calendar.getTime();
            today = formatter.format(new Date());
            yesterday = formatter.format(date);
        }

        class MyHeaderViewHolder extends HeaderViewHolder {
            TextView text;
            TextView status;
            /**
             * Keeps the header view type it was made for, 1 for a day header.
             */
            int headerType = 0;

            MyHeaderViewHolder(View itemView, int headerType) {
                super(itemView);
                this.headerType = headerType;
                text = itemView.findViewById(R.id.head_item);
                status = itemView.findViewById(R.id.tv_select);
            }
        }

        class MyItemViewHolder extends ItemViewHolder {


            ImageView imageView;
            ImageView checkBox;
            ImageView clickview;
            RelativeLayout itemid;

            MyItemViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.image);
                checkBox = view.findViewById(R.id.checkbox);
                clickview = view.findViewById(R.id.clickview);
                itemid = view.findViewById(R.id.itemid);
            }
        }

        class MyFooterViewHolder extends HeaderViewHolder {
            public MyFooterViewHolder(View itemView) {
                super(itemView);

            }
        }

        @Override
        public int getSectionCount() {
            // With three days loaded and hasLoadAll true this reports four sections, the last
            // being the footer.
            if (items.size() > 0 && hasLoadAll) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

        @Override
        public int getSectionHeaderViewType(int sectionIndex) {
            // Type 2 marks the footer section; every day section uses type 1.
            if (hasLoadAll && sectionIndex == items.size()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public int getSectionItemCount(int section) {
            if (hasLoadAll && section == items.size()) return 0;
            // Sections are matched to keys by position in the map's insertion order, which
            // onPostExecute has already sorted newest first.
            return items.get(items.keySet().toArray()[section]).subPhoto.size();
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
            // Type 2 inflates the footer layout; any other type gets a day header with a title and
            // a select label.
            if (headerType == 2) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.photo_footer, parent, false);
                return new MyFooterViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.send_photo_grid_header, parent, false);
                return new MyHeaderViewHolder(view, headerType);
            }
        }

        @Override
        public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_grid_item, parent, false);
            return new MyItemViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {

            if (viewHolder instanceof MyHeaderViewHolder) {
                MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;

                // The footer section has no day entry, so binding stops before the key lookup.
                if (section >= items.size()) {
                    return;
                }
                PhotoHeader currentHander = items.get(items.keySet().toArray()[section]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking a header flips the whole day; selecting adds only photos not
                        // already in the send map so totalsize is not counted twice, and
                        // deselecting subtracts only photos that were in it.
                        boolean isSelect = !currentHander.isSelected;
                        currentHander.isSelected = isSelect;
                        if (isSelect) {
                            holder.status.setText(R.string.deselect);
                        } else {
                            holder.status.setText(R.string.select);
                        }


                        if (isSelect) {
                            for (Photo item : currentHander.subPhoto) {
                                if (!FilesSendFragment.SendInfo.files.containsKey(item.Path)) {
                                    FilesSendFragment.SendInfo.files.put(item.Path, new HashMap<String, String>() {
                                        {
                                            put("size", String.valueOf(item.size));
                                            put("type", "1");
                                        }
                                    });
                                    FilesSendFragment.SendInfo.totalsize += item.size;
                                }
                                item.isSelected = isSelect;
                            }
                        } else {
                            for (Photo item : currentHander.subPhoto) {
                                if (FilesSendFragment.SendInfo.files.containsKey(item.Path)) {
                                    FilesSendFragment.SendInfo.files.remove(item.Path);
                                    FilesSendFragment.SendInfo.totalsize -= item.size;

                                }
                                item.isSelected = isSelect;
                            }
                        }
                        // Redraws this day's items so their check boxes, drawn from the send map,
                        // follow the header.
                        notifySectionDataSetChanged(section);

                        if (mListener != null) mListener.onSelected();
                    }
                });
                // The label is recomputed from the send map on every bind, so it stays right after
                // items are toggled one by one or the map is changed elsewhere.
                if (IsHeaderSelect(currentHander)) {
                    currentHander.selectNum = currentHander.subPhoto.size();
                    holder.status.setText(R.string.deselect);
                } else {
                    currentHander.selectNum = 0;
                    holder.status.setText(R.string.select);
                }


                String day = currentHander.day;

                if (map.get(day).selectNum <= 0) {
                    map.get(day).selectNum = 0;
                }
                // Shows the day key with the number of photos in parentheses, e.g. a day with
                // seven photos ends in (7).
                String data = String.format(day + " (%s)", map.get(day).subPhoto.size());
                holder.text.setText(data);
            }
        }

        /**
         * True only when every photo of the day is in the send map, and writes that back to the
         * header's flag; a day with no photos counts as selected, and if the loop throws the
         * result stays true.
         */
        private boolean IsHeaderSelect(PhotoHeader currentHander) {
            boolean result = true;
            try {
                boolean isAllSelect = true;
                for (Photo temp : currentHander.subPhoto) {
                    if (!FilesSendFragment.SendInfo.files.containsKey(temp.Path)) {
                        isAllSelect = false;
                        break;
                    }
                }
                currentHander.isSelected = isAllSelect;
                result = isAllSelect;
            } catch (Exception ex) {
                KLog.e("StickyHeaderGridAdapter", "IsHeaderSelect: " + ex.getLocalizedMessage());
            }
            return result;
        }


        @Override
        public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int position) {


            if (viewHolder instanceof MyItemViewHolder) {
                MyItemViewHolder holder = (MyItemViewHolder) viewHolder;
                PhotoHeader currentHander = items.get(items.keySet().toArray()[section]);
                // The position is an index within this section's photo list, not an adapter-wide
                // position.
                Photo currentPhoto = currentHander.subPhoto.get(position);

                // The cell width is forced to the width computed in onCreateView; this cast needs
                // the item's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemid.getLayoutParams();
                layoutParams.width = (int) TransferSendPhotoFragment.this.imageWidth;
                holder.itemid.setLayoutParams(layoutParams);
                Glide.with(UIUtils.getContext())
                        .load(currentPhoto.Path)
                        .into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                // Selection is read from the send map rather than the photo's flag, so a photo
                // already in the map is removed by this click and one not in it is added.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean isSelect = !FilesSendFragment.SendInfo.files.containsKey(currentPhoto.Path);
                        currentPhoto.isSelected = isSelect;

                        if (isSelect) {
                            holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);

                        } else {
                            holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);

                        }
                        String path = currentPhoto.Path;
                        // This uses the MediaStore SIZE value, as the header toggle and the
                        // loader do.
                        Long size = currentPhoto.size;

                        // The put happens only when the path was not in the map, so the size is
                        // added once per selection.
                        if (isSelect) {
                            FilesSendFragment.SendInfo.files.put(path, new HashMap<String, String>() {
                                {
                                    put("size", String.valueOf(size));
                                    put("type", "1");
                                }
                            });
                            FilesSendFragment.SendInfo.totalsize += size;

                        } else {
                            if (FilesSendFragment.SendInfo.files.containsKey(path)) {
                                FilesSendFragment.SendInfo.files.remove(path);
                                FilesSendFragment.SendInfo.totalsize -= size;
                            }

                        }
                        // After the change the header flag is recomputed from the send map, and
                        // the section is redrawn only if that flag changed, e.g. when the last
                        // unchecked photo of a day is ticked.
                        boolean isAllSelect = true;
                        for (Photo temp : currentHander.subPhoto) {
                            if (!FilesSendFragment.SendInfo.files.containsKey(temp.Path)) {
                                isAllSelect = false;
                                break;
                            }
                        }
                        if (mListener != null) mListener.onSelected();
                        if (currentHander.isSelected != isAllSelect) {
                            currentHander.isSelected = isAllSelect;
                            TransferSendPhotoFragment.MyAdapter.this.notifySectionDataSetChanged(section);
                        }
                    }
                };
                holder.clickview.setOnClickListener(clickListener);
                // The check box is drawn from the send map, so recycled views show the current
                // state whichever path changed it.
                if (FilesSendFragment.SendInfo.files.containsKey(currentPhoto.Path)) {
                    holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                } else {
                    holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);

                }
            }
        }

        public void Refresh(LinkedHashMap<String, PhotoHeader> map, boolean hasLoadAll) {
            // Copies the map so the adapter's section order stays fixed until the next Refresh.
            this.items = new LinkedHashMap<>(map);
            this.hasLoadAll = hasLoadAll;
            notifyAllSectionsDataSetChanged();
        }
    }

    @Override
    public void UnSelect() {
        if (myAdapter != null) {
            for (PhotoHeader item : map.values()) {
                item.isSelected = false;
                for (Photo photo : item.subPhoto) {
                    photo.isSelected = false;
                }
            }
            myAdapter.notifyDataSetChanged();
        }
    }
}
