/*
 * Lists the audio files on external storage, grouped by folder, so the user can pick them for
 * sending. A background task scans the storage root and two levels of subfolders for known audio
 * extensions. It builds one entry per folder that holds music and hands that list to the adapter.
 * The adapter flattens the list into one position list plus a position-to-folder map, which drives
 * the sticky folder headers. Tapping a row toggles that file in the shared SendInfo selection,
 * tapping a header selects or clears the whole folder, and both notify the listener and redraw.
 */
package mt.cydalin.mobiletrans.ui.remote.send;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.utils.FileUtils;
import mt.cydalin.mobiletrans.common.utils.ImageResizer;
import mt.cydalin.mobiletrans.common.utils.MyUtils;
import mt.cydalin.mobiletrans.common.utils.SaveUtils;
import mt.cydalin.mobiletrans.ui.model.send.ITransferSendListFragment;
import mt.cydalin.mobiletrans.ui.model.send.SelectFileInfoFragment;
import mt.cydalin.mobiletrans.ui.remote.FilesSendFragment.SendInfo;
import mt.cydalin.mobiletrans.ui.widget.trans.StickyRecyclerHeadersAdapter;
import mt.cydalin.mobiletrans.ui.widget.trans.StickyRecyclerHeadersDecoration;
import mt.cydalin.mobiletrans.ui.widget.trans.StickyRecyclerHeadersTouchListener;

public class TransferSendMusicFragment extends SelectFileInfoFragment implements ITransferSendListFragment {


    private RecyclerView listview;
    private MyDataAdapter dataAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Folder entries: each key is a directory path and its value holds the paths of the audio
     * files directly inside it. Each scan replaces the whole list.
     */
    List<Map.Entry<String, List<String>>> music = new ArrayList();
    /**
     * Set at the start of a scan in doInBackground and cleared in onPostExecute. While it is true,
     * both LoadData and a second task return early.
     */
    boolean hasLoad = false;

    @Override
    protected void upadtaUI() {
        // Redraws the rows so that check marks and header labels follow the shared SendInfo
        // selection.
        if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
    }

    public static TransferSendMusicFragment newInstance() {
        return new TransferSendMusicFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_music;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listview = view.findViewById(R.id.recyclerViewMusiclist);
        layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        listview.setLayoutManager(layoutManager);
        dataAdapter = new MyDataAdapter(music);
        listview.setAdapter(dataAdapter);
        // The decoration gets its headers from the same adapter through getHeaderId, so
        // consecutive rows of one folder share one sticky header.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(dataAdapter);
        listview.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(listview, headersDecor);
        touchListener.setOnHeaderClickListener(
                (View header, int position, long headerId) -> {
                    Log.d("onHeaderClick", String.format("%d:%d", position, headerId));
                    // The headerId is the folder's index in items, taken from headerPos, so it is
                    // cast back to int for HeaderClick.
                    dataAdapter.HeaderClick((int) headerId);
                });
        listview.addOnItemTouchListener(touchListener);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh sets needreload so that LoadData passes its second guard. A scan
            // already running still blocks it through hasLoad.
            needreload = true;
            LoadData();
        });
        return view;
    }


    /**
     * Scrolls so that item n sits at the top of the list. Off-screen targets are brought into view
     * with scrollToPosition. An on-screen target is moved up by its child's top offset: with the
     * first visible item at 10 and n = 13 whose top is 240 px, scrollBy(0, 240) is used.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            listview.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = listview.getChildAt(n - firstItem).getTop();
            listview.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            listview.scrollToPosition(n);
        }
    }


    MyTask task;

    @Override
    protected void LoadData() {
        if (!hasPermissions())
            return;
        if (!needreload)
            return;
        if (hasLoad) return;
        // Locks on the fragment so that two callers cannot both start a task. A new task replaces
        // the old one only once it is FINISHED, because an AsyncTask instance can run only once.
        synchronized (this) {
            if (task == null) {
                task = new MyTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
                task = new MyTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Cleared once a scan with granted permission begins, and set again by pull-to-refresh.
     */
    boolean needreload = true;

    @Override
    public void UnSelect() {
        // Redraws after the selection was cleared elsewhere, so check marks reset.
        if (dataAdapter != null) dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (dataAdapter != null) {
            try {
                // Releases the retriever that getAlbumImage reuses for every row. Any failure
                // while releasing is ignored.
                dataAdapter.mmr.release();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }


    /**
     * Binds one row per music path plus one trailing footer row, and supplies the folder headers
     * to the sticky decoration.
     */
    private class MyDataAdapter extends AnimalsAdapter<MyDataAdapter.ItemViewHolder>
            implements StickyRecyclerHeadersAdapter<MyDataAdapter.HeaderViewHolder> {

        private final Resources mResources;
        PackageManager packageManager;
        /**
         * One retriever is reused for the album art of every bound row and is released in
         * onDestroy.
         */
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        BitmapFactory.Options op = new BitmapFactory.Options();

        public MyDataAdapter(List<Map.Entry<String, List<String>>> files) {

            // At first this shares the fragment's list. ReBindData later replaces it with the
            // scanned data.
            items = files;
            mResources = getResources();
            packageManager = getContext().getPackageManager();
            op.outHeight = 100;
            op.outWidth = 100;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View sw = null;
            // View type 1 is the footer that getItemViewType gives the position just past the last
            // music file.
            if (viewType == 1) {
                sw = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_footer, parent, false);
            } else {
                sw = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
            }
            ItemViewHolder vh = new ItemViewHolder(sw, viewType);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            // The footer position has no file, so its click listener is cleared and nothing else
            // is bound.
            if (position >= musics.size()) {
                holder.itemView.setOnClickListener(null);
                return;
            }
            String file = musics.get(position);
            final String path = file;
            // Tapping the row body opens the file in a viewer app through a FileProvider content
            // URI with read permission granted. Any failure, such as a missing viewer, is caught
            // and logged.
            holder.linerarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //设置intent的Action属性
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = FileProvider.getUriForFile(requireContext(), UIUtils.getPackageName() + ".fileprovider", new File(path));

                        //设置intent的data属性。
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setData(uri);
                        //跳转
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.clickview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state comes from SendInfo rather than the holder, so a toggle stays
                    // correct after the view is recycled.
                    boolean select = !SendInfo.containsFile(path);
                    if (select) {
                        holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                    } else {
                        holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                    }
                    Long size = new File(path).length();
                    if (select) {
                        // This guard keeps totalsize from counting the same file twice.
                        if (SendInfo.files.containsKey(path)) return;
                        // Stores size, type 3 and duration as strings, in the same form that
                        // HeaderClick uses.
                        SendInfo.files.put(path, new HashMap<String, String>() {
                            {
                                put("size", String.valueOf(size));
                                put("type", String.valueOf(3));
                                put("duration", MyUtils.getMediaDuration(path));
                            }
                        });
                        SendInfo.totalsize += size;
                        // Marks the row's folder header as selected only once every file in that
                        // folder is in SendInfo.
                        int header = headerPos.get(position);
                        if (headerSelected(header) && !selectedHeader.contains(header)) {
                            selectedHeader.add(header);
                        }
                    } else {
                        // Deselecting any file means its folder is no longer fully selected, so
                        // the folder's header flag is dropped.
                        SendInfo.removeFile(path, size);
                        int header = headerPos.get(position);
                        if (selectedHeader.contains(header)) {
                            selectedHeader.remove((Integer) header);
                        }
                    }
                    if (mListener != null) mListener.onSelected();
                    // A full redraw is used because the header label of this folder changes along
                    // with the row.
                    notifyDataSetChanged();
                }
            });

            holder.title.setText(FileUtils.getFileNameWithoutFromPath(path));
            holder.size.setText(MyUtils.getMediaDuration(path));
            // Decodes the embedded album art during bind, on the UI thread. The result is null
            // when the file has no art or reading fails.
            Bitmap bitmap = getAlbumImage(path);
            if (bitmap == null) {
                holder.imageView.setImageBitmap(null);
            } else {
                Glide.with(UIUtils.getContext()).load(bitmap).into(holder.imageView);
            }
            if (SendInfo.files.containsKey(path)) {
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
            } else {
                // An unselected row means its folder is not fully selected, so the header flag is
                // also cleared while binding.
                selectedHeader.remove(headerPos.get(position));
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
            }
        }

        /**
         * Points the shared retriever at the file and decodes its embedded picture. Any exception,
         * or a file without a picture, yields null.
         */
        private Bitmap getAlbumImage(String mediaPath) {
            try {
                mmr.setDataSource(mediaPath);
                byte[] albumImage = mmr.getEmbeddedPicture();
                if (albumImage != null) {
                    Bitmap songImage = BitmapFactory.decodeByteArray(albumImage, 0, albumImage.length, op);
                    return songImage;
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Uses its own retriever and decodes the embedded picture sampled toward 200 by 200
         * through ImageResizer. It returns null on any exception and always releases the retriever
         * in finally.
         */
        public BitmapDrawable createAlbumArt(String path) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(path);
                Bitmap src = ImageResizer.decodeSampledBitmapFromDescriptor(mediaMetadataRetriever.getEmbeddedPicture(), 200, 200, null);
                return new BitmapDrawable(mResources, src);
            } catch (Exception e) {
                return null;
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public long getHeaderId(int position) {
            try {
                if (position >= musics.size()) {
                    return headerPos.get(musics.size() - 1);
                }
                return headerPos.get(position);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, long headerId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_music_list_header, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
            if (position >= musics.size()) {
                return;
            }
            int header = headerPos.get(position);
            String name = FileUtils.getFileNameFromPath(headNameMap.get(header));
            Map.Entry<String, List<String>> itemmap = items.get(header);
            holder.text.setText(String.format(
                    "%s" + getContext().getResources().getString(R.string.brackets),
                    name, itemmap.getValue().size()));
            if (selectedHeader.contains(header)) {
                holder.select.setText(R.string.deselect);
            } else {
                holder.select.setText(R.string.select);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final TextView text;
            private final TextView select;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.tv_head_item);
                select = itemView.findViewById(R.id.tv_select);
            }

        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView size;
            private ImageView imageView;
            private ImageView checkBox;
            private View clickview;
            int type;
            private View linerarLayout;

            public ItemViewHolder(View itemView, int viewType) {
                super(itemView);
                type = viewType;
                if (viewType == 0) {
                    title = itemView.findViewById(R.id.title);
                    size = itemView.findViewById(R.id.size);
                    imageView = itemView.findViewById(R.id.icon);
                    checkBox = itemView.findViewById(R.id.checkimage);
                    clickview = itemView.findViewById(R.id.clickview);
                    linerarLayout = itemView.findViewById(R.id.linerarLayout);
                }
            }
        }

        /**
         * Flattens the folders into positions. For items [A:[a1,a2], B:[b1]], musics becomes
         * [a1,a2,b1], headerPos becomes {0:0,1:0,2:1} and headNameMap becomes {0:A,1:B}.
         * selectedHeader is rebuilt from SendInfo, skipping empty folders because headerSelected
         * returns true for them.
         */
        public void ReBindData(List<Map.Entry<String, List<String>>> data) {
            this.items = data;

            musics.clear();
            headerPos.clear();
            selectedHeader.clear();
            int pos = 0;
            for (int key = 0; key < items.size(); key++) {
                Map.Entry<String, List<String>> itemmap = items.get(key);
                List<String> list = itemmap.getValue();
                headNameMap.put(key, itemmap.getKey());
                if (!list.isEmpty() && headerSelected(key)) {
                    selectedHeader.add(key);
                }
                for (int j = 0; j < list.size(); j++) {
                    musics.add(list.get(j));
                    headerPos.put(pos++, key);
                }
            }
            dataAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Holds the state shared by the header and row logic: the folder entries, each folder's name
     * by index, each position's folder index, the fully selected folders and the flat path list.
     */
    public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        protected List<Map.Entry<String, List<String>>> items = new ArrayList<>();
        protected Map<Integer, String> headNameMap = new HashMap<>();
        protected HashMap<Integer, Integer> headerPos = new HashMap<>();
        protected HashSet<Integer> selectedHeader = new HashSet();
        protected List<String> musics = new ArrayList<>();

        @Override
        public int getItemCount() {
            // Adds one footer row after the files, but only when there is at least one file. An
            // empty list has zero rows.
            if (musics.size() > 0)
                return musics.size() + 1;
            return musics.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= musics.size())
                return 1;
            return 0;
        }

        /**
         * For a file row, the id is the hash code of its path string.
         */
        @Override
        public long getItemId(int position) {
            if (position >= musics.size()) {
                musics.get(musics.size() - 1).hashCode();
            }
            return musics.get(position).hashCode();
        }


        /**
         * Toggles a whole folder at once, based on whether it is currently marked selected.
         * Selecting adds each file not yet in SendInfo and adds its size to totalsize. Deselecting
         * removes each file with the one-argument removeFile. The header flag is then flipped.
         */
        public void HeaderClick(int position) {
            boolean toselect = !selectedHeader.contains(position);
            Map.Entry<String, List<String>> map = dataAdapter.items.get(position);
            List<String> list = map.getValue();
            for (int i = 0; i < list.size(); i++) {
                String filepath = list.get(i);
                long filesize = new File(filepath).length();
                if (toselect) {
                    if (SendInfo.files.containsKey(filepath)) continue;
                    SendInfo.files.put(filepath, new HashMap<String, String>() {
                        {
                            put("size", String.valueOf(filesize));
                            put("type", String.valueOf(3));
                            put("duration", MyUtils.getMediaDuration(filepath));
                        }
                    });
                    SendInfo.totalsize += filesize;
                } else {
                    SendInfo.removeFile(filepath);
                }
            }
            if (selectedHeader.contains(position)) {
                selectedHeader.remove((Integer) position);
            } else {
                selectedHeader.add(position);
            }
            if (mListener != null) mListener.onSelected();
            notifyDataSetChanged();
        }

        /**
         * Returns true when every path in the folder is in SendInfo. An empty folder also returns
         * true.
         */
        public boolean headerSelected(int header) {
            Map.Entry<String, List<String>> map = dataAdapter.items.get(header);
            List<String> list = map.getValue();
            for (int i = 0; i < list.size(); i++) {
                String filepath = list.get(i);
                if (!SendInfo.files.containsKey(filepath)) {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * Scans storage on a pool thread and rebinds the adapter on the main thread.
     */
    class MyTask extends AsyncTask {
        private Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        private String projection[] = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME
                , MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        private String where = MediaStore.Audio.Media.IS_MUSIC + " !=0 ";
        private String sortOrder = MediaStore.Audio.Media.DATA;
        /**
         * A file counts as music only when the extension returned by FileUtils is in this set.
         */
        HashSet<String> musicTypes = new HashSet<String>() {
            {
                add("mp3");
                add("wma");
                add("m4a");
                add("wav");
                add("ape");
                add("flac");
            }
        };

        @Override
        protected void onPreExecute() {
            // The loading dialog appears only when nothing is listed yet, so a refresh keeps the
            // current list on screen.
            if (dataAdapter == null || SaveUtils.isListEmpty(dataAdapter.items))
                showLoadingDialog();
            nofilepanle.setVisibility(View.GONE);
        }

        /**
         * floor is decremented before use, and subfolders are visited only while it stays at 1 or
         * more. Starting from 3, the root runs at 2, its children at 1 and its grandchildren at 0,
         * where recursion stops. Each folder with music adds one entry before the entries of its
         * descendants.
         */
        List<Map.Entry<String, List<String>>> getMusic(File path, int floor) {
            floor--;
            List<Map.Entry<String, List<String>>> list = new ArrayList<>();

            Map.Entry<String, List<String>> tomap = null;

            // listFiles returns null for an unreadable path, and that case is handled as an empty
            // folder.
            File[] files = path.listFiles();
            List<File> dires = new ArrayList();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        dires.add(f);
                    } else {
                        if (musicTypes.contains(FileUtils.getExtensionName(f.getAbsolutePath()))) {
                            String tofile = f.getAbsolutePath();
                            if (tomap == null)
                                tomap = new AbstractMap.SimpleEntry<>(f.getParent(), new ArrayList());
                            tomap.getValue().add(tofile);
                        }
                    }
                }
            }

            if (tomap != null) {
                list.add(tomap);
            }
            if (dires.size() > 0 && floor >= 1) {
                //遍历子目录
                for (File f : dires) {
                    List<Map.Entry<String, List<String>>> temp = getMusic(f, floor);
                    if (temp != null && temp.size() > 0)
                        list.addAll(temp);
                }
            }

            return list;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                Log.d("doInBackground", "doInBackground: ");
                // This guard repeats the check in LoadData, so only one scan runs at a time.
                if (hasLoad) return null;
                hasLoad = true;
                // When permission is denied, the task returns with needreload still true, so a
                // later LoadData tries again.
                if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_DENIED) {
                    return null;
                }
                needreload = false;
                // The list is assigned on the background thread and read in onPostExecute on the
                // main thread.
                music = getMusic(Environment.getExternalStorageDirectory(), 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Stops the refresh spinner and shows the empty panel when no folder had music.
            swipeRefreshLayout.setRefreshing(false);
            if (music.size() == 0) {
                nofilepanle.setVisibility(View.VISIBLE);
            } else {
                nofilepanle.setVisibility(View.GONE);
            }
            // Notifies the listener so that any selection summary is refreshed after a rescan.
            if (mListener != null)
                mListener.onSelected();
            dataAdapter.ReBindData(music);
            dismissLoadingDialog();
            // Clears the flag only after rebinding, so a new load can start only once this scan's
            // results are shown.
            hasLoad = false;
        }
    }

}
