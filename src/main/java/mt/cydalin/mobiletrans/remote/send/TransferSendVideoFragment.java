/*
 * Lists the device's videos from MediaStore, grouped into one sticky-header section per day, and
 * lets the user pick videos to send. LoadData starts a MyTask that reads one page of rows off the
 * UI thread. Its onPostExecute merges them into map (day key to VideoHeader), sorts the days
 * newest first and hands a copy to MyAdapter through Refresh. Selection lives in the shared
 * FilesSendFragment.SendInfo.files map keyed by file path, with SendInfo.totalsize kept in step;
 * item and header clicks add or remove entries there and then call mListener.onSelected. Scrolling
 * to the end and pull-to-refresh both go through LoadData, where hasLoad stops a second task from
 * starting while one runs and hasReload restarts paging at page 0.
 */
package mt.cydalin.mobiletrans.remote.send;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.remote.FilesSendFragment;
import static mt.cydalin.mobiletrans.remote.FilesSendFragment.SendInfo;
import mt.cydalin.mobiletrans.remote.ITransferSendListFragment;
import mt.cydalin.mobiletrans.utils.ImageFetcher;

import cydalin.common.utils.DensityUtil;
import cydalin.common.utils.FileUtils;
import cydalin.common.utils.ImageCache;
import cydalin.common.utils.UIUtils;
import cydalin.common.widget.RoundedCornerCenterCrop;
import cydalin.common.widget.StickyHeaderGridAdapter;
import cydalin.common.widget.StickyHeaderGridLayoutManager;
import cydalin.common.widget.StickyRecyclerHeadersAdapter;
import cydalin.common.widget.stickylist.StickyListHeadersListView;
import cydalin.web.file.transfer.data.VideoHeader;
import cydalin.web.file.transfer.data.VideoInfo;

/**
 * Relies on members inherited from SelectFileInfoFragment, such as swipeRefreshLayout,
 * nofilepanle, mListener and hasPermissions, which this code reads but does not set.
 */
public class TransferSendVideoFragment extends SelectFileInfoFragment implements ITransferSendListFragment {

    /**
     * Most recently started page loader; LoadData replaces it each time it starts one.
     */
    MyTask task;

    /**
     * Factory with no arguments; the fragment takes all its data from MediaStore when it loads.
     */
    public static TransferSendVideoFragment newInstance() {
        TransferSendVideoFragment f = new TransferSendVideoFragment();
        return f;
    }

    /**
     * Layout resource given to the base class; onCreateView looks up the videolist RecyclerView in
     * the view it gets back.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_video;
    }

    /**
     * Flat video list that only UnSelect walks; the day groups in map are what the adapter draws.
     */
    List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Day key in yyyy-MM-dd form to its VideoHeader. onPostExecute reassigns it to a copy whose
     * keys run newest day first, and MyAdapter indexes sections by key position, so that order
     * matters.
     */
    LinkedHashMap<String, VideoHeader> map = new LinkedHashMap<>();

    /**
     * Grid adapter holding its own copy of map, renewed by Refresh, but sharing the VideoHeader
     * objects with it.
     */
    MyAdapter dataAdapter;

    private StickyListHeadersListView mListView;
    /**
     * Set by MyTask once no page remains; passed to MyAdapter so it adds the footer section.
     */
    private boolean hasLoadAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // UTC keeps the formatter from adding the local offset, so a duration in milliseconds
        // prints as elapsed time: 3723000 ms becomes 01:02:03. HH wraps past 24 hours.
        durationFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        RecyclerView rootView = view.findViewById(R.id.videolist);


        int itemMargin = DensityUtil.dip2px(getContext(), 8);

        // One column with 8 dp gaps both ways, so each day's videos run as a single list under
        // their header.
        StickyHeaderGridLayoutManager mLayoutManager = new StickyHeaderGridLayoutManager(1, itemMargin, itemMargin);
        mLayoutManager.setHeaderBottomOverlapMargin(1);
        rootView.setLayoutManager(mLayoutManager);
        // Starts with a copy of map and no footer; the first onPostExecute replaces the data
        // through Refresh.
        rootView.setAdapter(dataAdapter = new MyAdapter(getContext(), new LinkedHashMap<String, VideoHeader>(map), false));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag makes LoadData reset currentPage and totalSize, so rows are counted
                // again and paging restarts at page 0. map is not cleared, so reloaded rows pass
                // through the contains check in onPostExecute.
                hasReload = true;
                LoadData();
            }
        });


        rootView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll event and read when scrolling stops.
            private int lastVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Cached here because onScrollStateChanged only sees the generic LayoutManager.
                lastVisibleItemPosition = mLayoutManager.getLastVisibleItemPosition();
            }

            private int[] lastPositions;

            // 滑动停止且最后可见项已到末尾时，加载下一页
            private int currentScrollState = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                currentScrollState = newState;
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int visibleItemCount = manager.getChildCount();//显示item的项数目
                int totalItemCount = manager.getItemCount();

                // Loads when the list has settled and its last visible position is the final one:
                // with 25 positions, a last visible position of 24 triggers a load. LoadData drops
                // the call while a task runs, and once every page is read the task returns at its
                // offset check.
                if (visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount-1) {
                    synchronized(this) {
                        LoadData();
                    }
                }
            }
        });


        return view;
    }

    /**
     * Set by pull-to-refresh and cleared by the next LoadData that starts a task.
     */
    boolean hasReload = false;

    /**
     * Redraws all rows; the item binding reads check marks from SendInfo.files, so changes made
     * there show up.
     */
    @Override
    protected void upadtaUI() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Day key format. yyyy-MM-dd strings sort as text in date order, which the descending key sort
     * in onPostExecute relies on.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Formats durations given in milliseconds; onCreateView sets its time zone to UTC.
     */
    SimpleDateFormat durationFormatter = new SimpleDateFormat("HH:mm:ss");

    /**
     * Sticky-header adapter over AnimalsAdapter's flat items list. Header ids come from each
     * video's day, and a footer row follows the items once AnimalsAdapter.hasLoadAll is set.
     */
    private class AnimalsHeadersAdapter extends AnimalsAdapter<AnimalsHeadersAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<AnimalsHeadersAdapter.HeaderViewHolder> {

        private final ImageFetcher mImageFetcher;


        private String today = "";
        private String yesterday = "";

        public AnimalsHeadersAdapter() {
            int mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getContext(), "");
            cacheParams.setMemCacheSizePercent(0.25f);
            mImageFetcher = new ImageFetcher(getContext(), mImageThumbSize);
            mImageFetcher.setLoadingImage(R.mipmap.img_no_image);
            mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

            // today and yesterday are fixed when the adapter is built, in the same format as the
            // day keys.
            Date now = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            calendar.add(Calendar.DATE, -1);

            today = formatter.format(now);
            yesterday = formatter.format(calendar.getTime());
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // View type 1 is the footer past the last item, as getItemViewType decides.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.photo_footer, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.app_list_item, parent, false);
            }

            return new ItemViewHolder(view, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the items are the footer slot that getItemCount adds.
            if (position >= items.size()) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {

            // The footer position binds nothing.
            if (position < items.size()) {
                VideoInfo params = items.get(position);
                final VideoInfo currentInfo = params;


                // Tapping the row opens the video in another app: FileProvider turns the path into
                // a content URI and the read grant lets the viewer open it. Failures, such as a
                // path outside the provider's roots or no viewer, are printed and the tap does
                // nothing.
                holder.itemclick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);

                            Uri uri = FileProvider.getUriForFile(getContext(),
                                    UIUtils.getPackageName() + ".fileprovider", new File(currentInfo.path));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setData(uri);

                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });


                holder.clickview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is the opposite of whether the path is already in
                        // SendInfo.files, so the shared map, not the item's old flag, decides the
                        // toggle.
                        currentInfo.isSelected = !FilesSendFragment.SendInfo.files.containsKey(currentInfo.path);
                        if (currentInfo.isSelected) {
                            holder.checkimage.setBackgroundResource(R.mipmap.checkbox_blue_select);
                        } else {
                            holder.checkimage.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                        }

                        // The header counts as selected only if every video of its day has its
                        // flag set.
                        VideoHeader temp = map.get(currentInfo.day);
                        boolean isall = true;
                        for (VideoInfo s : temp.subVideos) {
                            if (s.isSelected == false) {
                                isall = false;
                                break;
                            }
                        }
                        // Stored on the day's VideoHeader in the fragment's map, the same object
                        // MyAdapter's copy points to.
                        temp.isSelected = isall;

                        boolean isselected = currentInfo.isSelected;
                        String path = currentInfo.path;
                        Long size = currentInfo.size;
                        if (isselected) {
                            // Each entry holds size, a type of "2" and the formatted duration, all
                            // as strings, keyed by path so one file appears once.
                            FilesSendFragment.SendInfo.files.put(path, new HashMap() {{
                                put("size", String.valueOf(size));
                                put("type", "2");
                                put("duration", getDuration(currentInfo.duration));
                            }});
                            FilesSendFragment.SendInfo.totalsize += size;
                        } else {
                            // Subtracts the size only when the path was present, so totalsize
                            // stays the sum of the listed files.
                            if (FilesSendFragment.SendInfo.files.containsKey(path)) {
                                FilesSendFragment.SendInfo.files.remove(path);
                                FilesSendFragment.SendInfo.totalsize -= size;
                            }
                        }
                        // Redraws all rows so the header's select label follows the change.
                        AnimalsHeadersAdapter.this.notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onSelected();
                        }
                    }
                });

                holder.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.default_video));

                // Falls back to the file name from the path when MediaStore gave no display name.
                String title = params.name;
                if (TextUtils.isEmpty(title)) {
                    title = FileUtils.getFileNameFromPath(params.path);
                }

                holder.title.setText(title);
                // This size view shows the duration, not the byte count.
                holder.size.setText(getDuration(params.duration));


                if (currentInfo.isSelected) {
                    holder.checkimage.setBackgroundResource(R.mipmap.checkbox_blue_select);
                } else {
                    holder.checkimage.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                }

            }
        }

        /**
         * Rows of one day share an id, so one header is drawn per day. The footer takes the last
         * item's day and so sits under the last header. Negative hash codes are negated.
         */
        @Override
        public long getHeaderId(int position) {

            String group = "";
            if (position >= items.size()) {
                group = getItem(items.size() - 1).day;
            } else {
                group = getItem(position).day;
            }

            int hashcode = group.hashCode();
            if (hashcode < 0) {
                return -hashcode;
            }
            return hashcode;
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, long headerId) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.send_video_list_header, parent, false);
            return new HeaderViewHolder(view, headerId);
        }


        /**
         * Recomputes the header flag from SendInfo.files, true when every video of the day is
         * listed there, and stores it on the header; an empty day counts as selected.
         */
        boolean headerIsSelected(VideoHeader h) {
            boolean isall = true;
            for (VideoInfo d : h.subVideos) {
                if (FilesSendFragment.SendInfo.files.containsKey(d.path))
                    continue;
                isall = false;
                break;
            }
            h.isSelected = isall;
            return h.isSelected;
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {


            // No header content for the footer position.
            if (position >= items.size())
                return;

            VideoInfo info = items.get(position);
            VideoHeader h = map.get(info.day);
            if (h == null) {
                return;
            }

            if (headerIsSelected(h)) {
                viewholder.status.setText(getString(R.string.deselect));
            } else {

                viewholder.status.setText(getString(R.string.select));
            }

            final String day = info.day;
            // The label is the day followed by its video count in parentheses, so a day with three
            // videos ends in (3).
            String total = String.format(day + " (%d)", map.get(day).subVideos.size());
            viewholder.text.setText(total);

        }

        /**
         * Holder for a day header; the view lookups are skipped for headerid 10000, the id
         * AnimalsAdapter.getItemId gives the footer.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {

            long headerid;
            private View parent = null;
            private TextView text = null;
            private TextView status = null;

            public HeaderViewHolder(View itemView, long headerid) {
                super(itemView);
                this.headerid = headerid;
                if (headerid != 10000) {
                    parent = itemView.findViewById(R.id.headid);
                    text = (TextView) itemView.findViewById(R.id.head_item);
                    status = (TextView) itemView.findViewById(R.id.tv_check_status);
                }
            }
        }

        /**
         * Holder for a list row; only type 0 rows look up their views, so footer holders keep
         * nulls.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            int type = 0;
            private TextView title;
            private ImageView imageView;
            private TextView size;
            private ImageView checkimage;
            private View clickview;
            private View itemclick;

            public ItemViewHolder(View itemView, int type) {
                super(itemView);
                this.type = type;
                if (type == 0) {
                    title = (TextView) itemView.findViewById(R.id.title);
                    size = (TextView) itemView.findViewById(R.id.size);
                    imageView = (ImageView) itemView.findViewById(R.id.icon);
                    checkimage = (ImageView) itemView.findViewById(R.id.checkimage);
                    clickview = itemView.findViewById(R.id.clickview);
                    itemclick = itemView.findViewById(R.id.itemclick);
                }
            }
        }

    }


    /**
     * Milliseconds to HH:mm:ss in UTC; 0 gives 00:00:00.
     */
    public String getDuration(long duration) {
        return durationFormatter.format(duration);
    }

    /**
     * True from LoadData until onPostExecute, which stops a second task from starting meanwhile.
     */
    boolean hasLoad = false;
    /**
     * Next page to request; advanced by each task after its query.
     */
    int currentPage = 0;
    /**
     * Rows per page; also the LIMIT count in the query used before Android R.
     */
    int pageSize = 20;
    /**
     * Row count taken when page 0 is loaded and reused for later pages.
     */
    int totalSize = 0;

    /**
     * Reads one page of videos into loaded in doInBackground and merges it into the shared state
     * in onPostExecute. Early returns and caught failures also return normally, so onPostExecute
     * still runs and clears hasLoad.
     */
    class MyTask extends AsyncTask {

        private final ContentResolver contentResolver;
        private Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        /**
         * Column order matters: doInBackground reads indexes by position in this array, 0 to 7.
         * DATE_ADDED and DATE_MODIFIED are fetched for the date fallbacks.
         */
        private String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATE_MODIFIED
        };

        final String[] TNUMB_COLUMNS = new String[] {
                MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID
        };
        int page;
        /**
         * Filled on the worker thread and read only after it ends, in onPostExecute.
         */
        private final List<VideoInfo> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            hasLoad = true;

            // The progress dialog shows only while the list has no day groups, so later pages load
            // behind the visible list.
            if(dataAdapter == null || dataAdapter.items == null || dataAdapter.items.size() <= 0)
                showProgressDialogWithPercent();
        }

        /**
         * Takes the page number from LoadData and fetches the ContentResolver on the calling
         * thread.
         */
        public MyTask(int page) {
            this.page = page;
            contentResolver = getContext().getContentResolver();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                // -1 is PackageManager.PERMISSION_DENIED; without storage permission the task ends
                // with nothing loaded.
                if (permissionCheck == -1) {
                    return null;
                }

                if (hasLoad == false) {
                    hasLoad = true;
                }

                // Only the first page counts rows, with a null projection and no filter; later
                // pages reuse totalSize.
                if (page == 0) {
                    Cursor countdata = contentResolver.query(contentUri, null, null, null, null);
                    if (countdata != null) {
                        totalSize = countdata.getCount();
                    }
                    if (countdata != null) {
                        countdata.close();
                    }
                }


                // Paging stops once the page's offset reaches the row count. With 45 videos and
                // pageSize 20, pages 0 to 2 still query, and page 3 is the first to set
                // hasLoadAll here.
                if (page * pageSize >= totalSize) {
                    hasLoadAll = true;
                    return null;
                }


                Cursor cursor = null;

                // From Android R on, the sort string carries no limit clause, so the query returns
                // every video by DATE_TAKEN ascending. Before R, the limit text appended to the
                // sort order returns one page, newest first: page 2 with pageSize 20 gives limit
                // 40,20.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    cursor = contentResolver.query(contentUri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN);
                } else {
                    cursor = contentResolver.query(contentUri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + ' ' +
                            "desc limit " + String.valueOf(page * pageSize) + "," + String.valueOf(pageSize));
                }


                // Advanced right after the query, so the next LoadData asks for the following page
                // even if this one came back empty.
                currentPage++;

                if (cursor != null) {
                    int idColumn = cursor.getColumnIndexOrThrow(projection[0]);
                    int nameColumn = cursor.getColumnIndexOrThrow(projection[1]);
                    int dateColumn = cursor.getColumnIndexOrThrow(projection[2]);
                    int pathColumn = cursor.getColumnIndexOrThrow(projection[3]);



                    int widthColimn = cursor.getColumnIndexOrThrow(projection[4]);
                    int heightColimn = cursor.getColumnIndexOrThrow(projection[5]);

                    int durationColimn = cursor.getColumnIndexOrThrow(projection[6]);
                    int sizeColimn = cursor.getColumnIndexOrThrow(projection[7]);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(pathColumn);
                        VideoInfo p = new VideoInfo();
                        p.path = path;
                        p.id = cursor.getLong(idColumn);
                        p.name = cursor.getString(nameColumn);
                        p.dateTime = cursor.getLong(dateColumn);

                        // Date fallback order is DATE_TAKEN, then DATE_ADDED, then DATE_MODIFIED,
                        // then the file's modification time; values under 1000 count as missing.
                        if(p.dateTime < 1000)
                            p.dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));

                        if(p.dateTime < 1000)
                            p.dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));

                        if(p.dateTime < 1000 && !TextUtils.isEmpty(path))
                        {
                            p.dateTime = new File(path).lastModified();
                        }

                        // Fewer than 11 digits is taken as seconds and scaled to milliseconds:
                        // 1234567890 becomes 1234567890000. DATE_ADDED and DATE_MODIFIED are in
                        // seconds, while DATE_TAKEN and lastModified are already in milliseconds.
                        if(String.valueOf(p.dateTime).length() < 11)
                            p.dateTime *= 1000;

                        // Grouping key; it must match the key format of map.
                        p.day = formatter.format(p.dateTime);
                        Log.d("videoInfo", p.day + ":::" + String.valueOf(p.dateTime));

                        p.width = cursor.getInt(widthColimn);
                        p.height = cursor.getInt(heightColimn);
                        p.duration = cursor.getLong(durationColimn);
                        p.size = cursor.getLong(sizeColimn);

                        loaded.add(p);

                    }
                }


                if (cursor != null) {
                    cursor.close();
                }

                // When the whole table fits in one page, for example 15 videos with pageSize 20,
                // the first page already marks everything loaded.
                if (pageSize >= totalSize) {
                    hasLoadAll = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The loaded rows are merged here, on the UI thread, so the lists the adapter reads
            // are never changed while it draws them.
            for (VideoInfo p : loaded) {
                // Existing day: the video is added unless contains, by VideoInfo.equals, finds it
                // already there. It takes the header's selection, so a selected day stays fully
                // selected.
                if (map.containsKey(p.day)) {
                    VideoHeader hearder = map.get(p.day);
                    if (hearder.subVideos.contains(p) == false) {
                        hearder.subVideos.add(p);
                        p.isSelected = hearder.isSelected;
                        // A video joining a selected day is also entered in SendInfo.files and
                        // counted in totalsize.
                        if (hearder.isSelected) {

                            FilesSendFragment.SendInfo.files.put(p.path, new HashMap() {{
                                put("size", String.valueOf(p.size));
                                put("type", "2");
                                put("duration", getDuration(p.duration));
                            }});
                            FilesSendFragment.SendInfo.totalsize += p.size;
                        }
                    }
                } else {
                    // New day: the header starts with this one video and its default selection
                    // state.
                    VideoHeader insert = new VideoHeader(p.day);
                    insert.subVideos.add(p);
                    map.put(p.day, insert);
                }
            }

            // Keys are sorted descending after every page, so a day that arrives late still lands
            // in date order. The new LinkedHashMap fixes that order for MyAdapter's position
            // lookups.
            List<String> list = new ArrayList<String>(map.keySet());
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return -o1.compareTo(o2);
                }
            });
            LinkedHashMap result = new LinkedHashMap();
            for (String key : list) {
                result.put(key, map.get(key));
            }
            map = result;

            // Clearing the flag lets the next scroll or refresh start another task.
            hasLoad = false;

            swipeRefreshLayout.setRefreshing(false);
            // An empty map shows the no-files panel, for example when the device has no videos.
            if (map.size() == 0) {

                nofilepanle.setVisibility(View.VISIBLE);
            } else {

                nofilepanle.setVisibility(View.GONE);
            }

            if (mListener != null) {
                mListener.onSelected();
            }

            // The adapter gets a copy of the sorted map and the footer flag, and then every
            // section is rebound.
            dataAdapter.Refresh(map, hasLoadAll);
            dismissLoadingDialog();

        }
    }


    /**
     * Returns without effect when permissions are missing or a task is running; otherwise it
     * starts a MyTask for currentPage on the thread pool.
     */
    @Override
    protected void LoadData() {
        if (!hasPermissions()) {
            return;
        }

        synchronized(this) {
            if (!hasLoad) {
                hasLoad = true;
                // A pending pull-to-refresh resets paging, so the new task counts rows again and
                // reads page 0.
                if (hasReload) {
                    hasReload = false;
                    currentPage = 0;
                    totalSize = 0;

                }
                task = new MyTask(currentPage);
                // Runs on the shared thread pool rather than AsyncTask's serial default executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Resets isSelected on every day header and on videoInfos, then redraws. SendInfo.files and
     * totalsize are left as they are, and item check marks are drawn from SendInfo.files.
     */
    @Override
    public void UnSelect() {
        if (dataAdapter != null) {
            Collection<VideoHeader> head = map.values();
            Iterator<VideoHeader> iterator = head.iterator();
            while (iterator.hasNext()) {
                iterator.next().isSelected = false;
            }

            for (VideoInfo d : videoInfos) {
                d.isSelected = false;
            }
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Base for AnimalsHeadersAdapter: a flat items list with stable ids and an optional footer
     * slot.
     */
    public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        protected ArrayList<VideoInfo> items = new ArrayList<VideoInfo>();
        protected boolean hasLoadAll = false;

        public AnimalsAdapter() {
            // Stable ids come from getItemId below, so RecyclerView can match rows across
            // notifyDataSetChanged.
            setHasStableIds(true);
        }

        public void add(VideoInfo item) {
            items.add(item);
            notifyDataSetChanged();
        }

        public void add(int location, VideoInfo url) {
            items.add(location, url);
            notifyDataSetChanged();
        }


        public void addAll(Collection<? extends VideoInfo> collection) {
            if (collection != null) {
                items.addAll(collection);
                notifyDataSetChanged();
            }
        }

        public void addAll(VideoInfo... items) {
            addAll(Arrays.asList(items));
        }


        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public void remove(String object) {
            items.remove(object);
            notifyDataSetChanged();
        }

        /**
         * Returns null past the end instead of throwing.
         */
        public VideoInfo getItem(int i) {
            if (i >= items.size())
                return null;
            return items.get(i);
        }


        @Override
        public long getItemId(int position) {
            // The footer slot gets the fixed id 10000; items use VideoInfo.hashCode, so items with
            // equal hash codes share an id.
            if (position >= items.size())
                return 10000;
            return getItem(position).hashCode();
        }


        @Override
        public int getItemCount() {
            // One extra slot for the footer, only when everything is loaded and the list is not
            // empty: 12 items give 13.
            if (hasLoadAll && items.size()>0) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }
    }


    /**
     * Sticky-header grid adapter that draws one section per day from items, plus a footer section
     * once hasLoadAll is set and at least one day exists.
     */
    class MyAdapter extends StickyHeaderGridAdapter {

        private final ImageFetcher mImageFetcher;

        private String today = "";
        private String yesterday = "";
        boolean hasLoadAll = false;

        /**
         * Copy of the fragment's map; sections are indexed by key position in its insertion order.
         */
        LinkedHashMap<String, VideoHeader> items;

        public MyAdapter(Context context, LinkedHashMap<String, VideoHeader> map, boolean loadall) {
            items = map;
            hasLoadAll = loadall;

            int mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "");
            cacheParams.setMemCacheSizePercent(0.25f);
            mImageFetcher = new ImageFetcher(context, mImageThumbSize);
            mImageFetcher.setLoadingImage(R.mipmap.img_no_image);
            mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

            // The thumbnail fetcher and the today and yesterday strings are prepared once, when
            // the adapter is built.
            Date now = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            calendar.add(Calendar.DATE, -1);

            today = formatter.format(now);
            yesterday = formatter.format(calendar.getTime());
        }

        @Override
        public int getSectionCount() {
            // The footer section is added only when everything is loaded and there is at least one
            // day: 4 days give 5 sections.
            if (items == null || items.size() <= 0 || !hasLoadAll) {
                return items.size();
            }

            return items.size() + 1;
        }

        @Override
        public int getSectionItemCount(int section) {
            // The footer section has no items.
            if (hasLoadAll && section >= items.size()) {
                return 0;
            }
            // The section index picks the key at that position in insertion order, so section 0 is
            // the newest day after onPostExecute's sort.
            return items.get(items.keySet().toArray()[section]).subVideos.size();
        }

        /**
         * View type 2 marks the footer section and 1 a day header.
         */
        @Override
        public int getSectionHeaderViewType(int section) {
            if (hasLoadAll && section == this.items.size()) {
                return 2;
            }
            return 1;
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            // The footer gets the photo_footer layout and a holder with no fields.
            if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.photo_footer, parent, false);
                return new MyFooterViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.send_video_list_header, parent, false);
                return new MyHeaderViewHolder(view, viewType);
            }
        }

        @Override
        public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_list_item, parent, false);
            return new MyItemViewHolder(view, viewType);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int section) {
            // Footer holders bind nothing.
            if ((viewholder instanceof MyHeaderViewHolder) == false) {
                return;
            }

            final MyHeaderViewHolder holder = (MyHeaderViewHolder) viewholder;
            if (section >= this.items.size())
                return;

            final VideoHeader currentHander = items.get(items.keySet().toArray()[section]);

            // Tapping a header flips the whole day. Selecting adds each video not yet in
            // SendInfo.files and adds its size; deselecting removes each listed video and
            // subtracts its size. Each video's flag is set to match.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentHander.isSelected = !currentHander.isSelected;

                    if (currentHander.isSelected) {
                        holder.status.setText(R.string.deselect);
                    } else {
                        holder.status.setText(R.string.select);
                    }

                    boolean isselected = currentHander.isSelected;

                    if (isselected) {
                        for (VideoInfo p : currentHander.subVideos) {

                            if (SendInfo.files.containsKey(p.path) == false) {

                                SendInfo.files.put(p.path, new HashMap() {{
                                    put("size", String.valueOf(p.size));
                                    put("type", "2");
                                    put("duration", getDuration(p.duration));
                                }});
                                SendInfo.totalsize += p.size;
                            }

                            p.isSelected = isselected;
                        }

                    } else {
                        for (VideoInfo p : currentHander.subVideos) {

                            if (SendInfo.files.containsKey(p.path)) {
                                SendInfo.files.remove(p.path);
                                SendInfo.totalsize -= p.size;
                            }

                            p.isSelected = isselected;
                        }

                    }


                    // Rebinds this section so the item check marks, drawn from SendInfo.files,
                    // follow the header.
                    notifySectionDataSetChanged(section);
                    if (mListener != null) {
                        mListener.onSelected();
                    }
                }
            });


            // The label state is recomputed from SendInfo.files on every bind, which also brings
            // the header flag in line after item-level changes.
            boolean isall = IsHeaderSelect(currentHander);

            if (isall) {
                holder.status.setText(R.string.deselect);
            } else {

                holder.status.setText(R.string.select);
            }


            /*设置头布局信息*/

            final String day = currentHander.day;
            // The count comes from the fragment's map, which shares the VideoHeader objects with
            // this adapter's copy.
            String total = String.format(day + " (%d)", map.get(day).subVideos.size());
            holder.text.setText(total);
        }

        /**
         * True only when every video of the day is in SendInfo.files, with an empty day counting
         * as selected; the result is also stored on the header.
         */
        private boolean IsHeaderSelect(VideoHeader hander) {
            boolean isall = true;
            for (VideoInfo d : hander.subVideos) {
                if (FilesSendFragment.SendInfo.files.containsKey(d.path))
                    continue;
                isall = false;
                break;
            }

            hander.isSelected = isall;
            return hander.isSelected;
        }

        @Override
        public void onBindItemViewHolder(ItemViewHolder viewholder, final int section, final int position) {
            if ((viewholder instanceof MyItemViewHolder) == false) {
                return;
            }

            final MyItemViewHolder holder = (MyItemViewHolder) viewholder;


            final VideoHeader currentHander = items.get(items.keySet().toArray()[section]);

            // position is the index within the section, so it indexes the day's subVideos.
            final VideoInfo currentPhoto = currentHander.subVideos.get(position);
            // Tapping the row opens the video in a viewer through FileProvider; failures are
            // printed and ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);

                        Uri uri = FileProvider.getUriForFile(getContext(),
                                UIUtils.getPackageName() + ".fileprovider", new File(currentPhoto.path));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setData(uri);

                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            View.OnClickListener itemClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is decided by membership in SendInfo.files, the same source the
                    // check mark is drawn from.
                    currentPhoto.isSelected = !FilesSendFragment.SendInfo.files.containsKey(currentPhoto.path);
                    if (currentPhoto.isSelected) {
                        holder.checkimage.setBackgroundResource(R.mipmap.checkbox_blue_select);
                    } else {
                        holder.checkimage.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                    }
                    boolean isselected = currentPhoto.isSelected;
                    String path = currentPhoto.path;

                    if (isselected) {
                        SendInfo.files.put(path, new HashMap() {{
                            put("size", String.valueOf(currentPhoto.size));
                            put("type", "2");
                            put("duration", getDuration(currentPhoto.duration));
                        }});
                        SendInfo.totalsize += currentPhoto.size;
                    } else {
                        if (SendInfo.files.containsKey(path)) {
                            SendInfo.files.remove(path);
                            SendInfo.totalsize -= currentPhoto.size;
                        }
                    }

                    // After the change, the day is fully selected only if all its paths are
                    // listed. The header is rebound only when that state flipped, for example when
                    // the last unselected of three videos is picked.
                    boolean isall = true;
                    for (VideoInfo d : currentHander.subVideos) {
                        if (FilesSendFragment.SendInfo.files.containsKey(d.path))
                            continue;
                        isall = false;
                        break;
                    }
                    if (mListener != null) {
                        mListener.onSelected();
                    }

                    if (currentHander.isSelected != isall) {
                        currentHander.isSelected = isall;
                        notifySectionDataSetChanged(section);
                    }
                }
            };

            holder.clickview.setOnClickListener(itemClick);

            // The check mark reflects SendInfo.files, not the item flag, so it matches the shared
            // map even when the flags differ.
            if (SendInfo.files.containsKey(currentPhoto.path)) {
                holder.checkimage.setBackgroundResource(R.mipmap.checkbox_blue_select);
            } else {
                holder.checkimage.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
            }

            String title = FileUtils.getFileNameFromPath(currentPhoto.path);
            holder.name.setText(title);
            holder.time.setText(getDuration(currentPhoto.duration));
            // sizeToHuman formats the byte count, while the time view gets the duration.
            holder.size.setText(FileUtils.sizeToHuman(currentPhoto.size));

            int radius = (int) requireContext().getResources().getDimension(R.dimen.icon_corners);
            // The thumbnail is decoded at 100 by 100 px with a rounded-corner center crop; a file
            // that cannot be decoded shows image_error.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCornerCenterCrop(radius)).override(100, 100);

            Glide.with(requireContext())
                    .load(new File(currentPhoto.path))
                    .apply(requestOptions)
                    .apply(new RequestOptions().error(R.mipmap.image_error))
                    .into(holder.icon);

        }

        /**
         * Replaces the section data with a copy of map12, so later key changes in that map need
         * another Refresh; the VideoHeader objects stay shared.
         */
        public void Refresh(LinkedHashMap<String, VideoHeader> map12, boolean load) {
            items = new LinkedHashMap<>(map12);
            hasLoadAll = load;
            notifyAllSectionsDataSetChanged();
        }

        /**
         * Footer holder with no views to bind.
         */
        class MyFooterViewHolder extends HeaderViewHolder {


            public MyFooterViewHolder(View itemView) {
                super(itemView);

            }
        }

        /**
         * Day header holder; it receives the view type as headerid, and the view lookups are
         * skipped only for 10000.
         */
        class MyHeaderViewHolder extends HeaderViewHolder {

            long headerid;
            private View parent = null;
            private TextView text = null;
            private TextView status = null;

            public MyHeaderViewHolder(View itemView, long headerid) {
                super(itemView);
                this.headerid = headerid;
                if (headerid != 10000) {
                    parent = itemView.findViewById(R.id.headid);
                    text = (TextView) itemView.findViewById(R.id.head_item);
                    status = (TextView) itemView.findViewById(R.id.tv_check_status);
                }
            }
        }

        /**
         * Row holder; its views are looked up only when the type passed in is 0.
         */
        class MyItemViewHolder extends ItemViewHolder {

            int type = 0;
            private TextView name;
            private TextView time;
            private TextView size;
            private ImageView checkimage;
            private View clickview;
            private ImageView icon;

            public MyItemViewHolder(View itemView, int type) {
                super(itemView);
                this.type = type;
                if (type == 0) {
                    name = (TextView) itemView.findViewById(R.id.tv_name);
                    size = (TextView) itemView.findViewById(R.id.tv_size);
                    icon = (ImageView) itemView.findViewById(R.id.icon);
                    checkimage = (ImageView) itemView.findViewById(R.id.checkimage);
                    clickview = itemView.findViewById(R.id.clickview);
                    time = (TextView) itemView.findViewById(R.id.tv_time);
                }
            }
        }
    }
}
