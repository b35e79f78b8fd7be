/*
 * Lists audio files found on external storage, grouped by the folder that holds them, under sticky
 * folder headers, and lets the user queue single files or whole folders into the shared
 * FilesSendFragment.SendInfo selection. A background MyTask walks the storage tree and stores the
 * groups in music. ReBindData then flattens them into one row list plus a row-to-group map that
 * items and headers both read. Selection lives in SendInfo.files and totalsize, is read back when
 * rows bind to draw checkboxes, and mListener.onSelected is called after each change.
 * Swipe-to-refresh sets needreload and calls LoadData.
 */
package mt.cydalin.mobiletrans.remote.send;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.remote.FilesSendFragment;
import mt.cydalin.mobiletrans.remote.ITransferSendListFragment;

import cydalin.common.utils.FileUtils;
import cydalin.common.utils.MyUtils;
import cydalin.common.utils.SaveUtils;
import cydalin.common.utils.UIUtils;
import cydalin.common.utils.thumbnail.AudioCover;
import cydalin.common.utils.thumbnail.GlideApp;
import cydalin.common.widget.StickyRecyclerHeadersAdapter;
import cydalin.common.widget.StickyRecyclerHeadersDecoration;
import cydalin.common.widget.StickyRecyclerHeadersTouchListener;

public class TransferSendMusicFragment extends SelectFileInfoFragment implements ITransferSendListFragment {
    private RecyclerView listview;
    private MyDataAdapter dataAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Folder groups as (folder path, file paths). MyTask replaces this reference with a new list,
     * and the adapter receives it through ReBindData.
     */
    List<Map.Entry<String, List<String>>> music = new ArrayList<>();
    /**
     * True while a scan is in flight. doInBackground sets it and onPostExecute clears it, so
     * LoadData and doInBackground skip a second concurrent scan.
     */
    boolean hasLoad = false;
    /**
     * Starts true so the first LoadData scans. It is cleared once a scan passes the permission
     * check, and swipe-to-refresh sets it again.
     */
    boolean needreload = true;

    /**
     * Redraws every row and header from the shared selection state without rescanning storage.
     */
    @Override
    protected void upadtaUI() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    public static TransferSendMusicFragment newInstance() {
        TransferSendMusicFragment fragment = new TransferSendMusicFragment();
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_music;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listview = (RecyclerView) view.findViewById(R.id.recyclerViewMusiclist);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listview.setLayoutManager(layoutManager);
        // The adapter starts with the empty music list; rows only appear after MyTask finishes and
        // calls ReBindData.
        dataAdapter = new MyDataAdapter(music);
        listview.setAdapter(dataAdapter);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(dataAdapter);
        listview.addItemDecoration(decoration);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(listview, decoration);
        // Tapping a sticky header toggles selection of its whole folder. headerId is the group
        // index produced by getHeaderId, so it is cast back to int to index items.
        touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View header, int position, long headerId) {
                Log.d("onHeaderClick", String.format("%d:%d", position, headerId));
                dataAdapter.HeaderClick((int) headerId, position);
            }
        });
        listview.addOnItemTouchListener(touchListener);
        // needreload must be set before LoadData, otherwise the guard in LoadData refuses to start
        // another scan after the first one.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            needreload = true;
            LoadData();
        });
        return view;
    }

    /**
     * Scrolls so the given adapter position ends up at the top. If it is already visible, it
     * scrolls by that child's top offset, because scrollToPosition would not move an item that is
     * already on screen.
     */
    private void moveToPosition(int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            listview.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = listview.getChildAt(position - firstItem).getTop();
            listview.scrollBy(0, top);
        } else {
            listview.scrollToPosition(position);
        }
    }

    /**
     * Base adapter holding the grouped data and the folder-level selection logic. Subclasses fill
     * musics and headerPos, for example through ReBindData, before rows are shown.
     */
    abstract public class AnimalsAdapter<VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<VH> {

        /**
         * Folder groups in display order. The group index is the key used by headNameMap,
         * headerPos values and selectedHeader.
         */
        protected List<Map.Entry<String, List<String>>> items = new ArrayList<>();
        protected Map<Integer, String> headNameMap = new HashMap<>();
        /**
         * Maps a flat row position in musics to the index of its group in items.
         */
        protected HashMap<Integer, Integer> headerPos = new HashMap<>();
        /**
         * Indexes of groups whose header shows the deselect label. It is kept in step with
         * SendInfo by HeaderClick, the row click handler and ReBindData.
         */
        protected HashSet<Integer> selectedHeader = new HashSet<>();
        protected List<String> musics = new ArrayList<>();


        /**
         * Adds one extra row for the footer only when there is at least one file, so an empty list
         * has zero rows rather than a lone footer.
         */
        @Override
        public int getItemCount() {
            return musics.size() > 0 ? musics.size() + 1 : musics.size();
        }

        /**
         * Positions past the last file are the footer (type 1); all others are file rows (type 0).
         */
        @Override
        public int getItemViewType(int position) {
            return position >= musics.size() ? 1 : 0;
        }

        @Override
        public long getItemId(int position) {
            return (position >= musics.size() ? musics.get(musics.size() - 1).hashCode() : 0) + musics.get(position).hashCode();
        }


        /**
         * Toggles a whole folder. The direction comes from selectedHeader, not from SendInfo, so a
         * partly selected folder whose header is unmarked is completed rather than cleared.
         */
        public void HeaderClick(int headeriIndex, int position) {
            boolean select = !selectedHeader.contains(headeriIndex);
            List<String> stringList = items.get(headeriIndex).getValue();
            for (String path : stringList) {
                long temp = new File(path).length();
                // Files already queued are skipped so their size is not added to totalsize a
                // second time.
                if (select) {
                    if (FilesSendFragment.SendInfo.files.containsKey(path)) {
                        continue;
                    }
                    FilesSendFragment.SendInfo.files.put(path, new HashMap<String, String>() {{
                        put("size", String.valueOf(temp));
                        put("type", "3");
                    }});
                    FilesSendFragment.SendInfo.totalsize += temp;
                } else {
                    FilesSendFragment.SendInfo.removeFile(path);
                }
            }
            // Flips the header mark after the files have been processed, so the label matches the
            // action just performed.
            if (selectedHeader.contains(headeriIndex)) {
                selectedHeader.remove(headeriIndex);
            } else {
                selectedHeader.add(headeriIndex);
            }
            if (mListener != null) {
                mListener.onSelected();
            }
            // A full refresh is needed because every row in the group may have changed its
            // checkbox.
            notifyDataSetChanged();
        }

        /**
         * Returns true only if every file of the group is in SendInfo.files. An empty group
         * returns true, which is why ReBindData checks for emptiness first.
         */
        public boolean headerSelected(int headerIndex) {
            List<String> stringList = items.get(headerIndex).getValue();
            for (String path : stringList) {
                if (!FilesSendFragment.SendInfo.files.containsKey(path)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Concrete adapter that binds file rows, the footer and the sticky folder headers, and caches
     * durations per path.
     */
    private class MyDataAdapter extends AnimalsAdapter<MyDataAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<MyDataAdapter.HeaderViewHolder> {
        /**
         * Caches durations by file path so rebinding a recycled row does not start another
         * background lookup.
         */
        private Map<String, String> mediaDuration = new HashMap<>();

        public MyDataAdapter(List<Map.Entry<String, List<String>>> map) {
            super();
            items = map;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType 1 inflates the footer layout; file rows use the list item layout, whose
            // ViewHolder looks up the child views.
            View itemView = viewType == 1 ?
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.photo_footer, parent, false) :
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.app_list_item, parent, false);
            return new ItemViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The footer has no data and no click action. Clearing its listener removes any
            // listener left from an earlier bind.
            if (position >= musics.size()) {
                holder.itemView.setOnClickListener(null);
                return;
            }
            // path is captured by the listeners and the async callback below, so each handler acts
            // on the file this row showed when it was bound.
            String path = musics.get(position);
            holder.linerarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent openFile = new Intent();
                        openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openFile.setAction(android.content.Intent.ACTION_VIEW);
                        // The file is shared through this app's FileProvider authority with a read
                        // grant, so the receiving app can open it without direct file access. Any
                        // failure, such as no matching app, is only printed.
                        Uri provider = FileProvider.getUriForFile(requireContext(), UIUtils.getPackageName() + ".fileprovider", new File(path));
                        openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        openFile.setData(provider);
                        startActivity(openFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.clickview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state is the inverse of whether SendInfo already holds the path. The
                    // checkbox image is updated at once, before notifyItemChanged rebinds the row.
                    boolean newStatus = !FilesSendFragment.SendInfo.containsFile(path);
                    if (newStatus) {
                        holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                    } else {
                        holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                    }
                    Long temp = new File(path).length();
                    if (newStatus) {
                        if (FilesSendFragment.SendInfo.files.containsKey(path)) {
                            return;
                        }
                        FilesSendFragment.SendInfo.files.put(path, new HashMap<String, String>() {{
                            put("size", String.valueOf(temp));
                            put("type", "3");
                        }});
                        FilesSendFragment.SendInfo.totalsize += temp;
                        // The header is marked only once every file in its group is queued.
                        int index = headerPos.get(position);
                        if (headerSelected(index) && !selectedHeader.contains(index)) {
                            selectedHeader.add(index);
                        }
                    } else {
                        // Deselecting any file clears its group's header mark, since the group can
                        // no longer be fully selected.
                        FilesSendFragment.SendInfo.removeFile(path, temp);
                        int index = headerPos.get(position);
                        if (selectedHeader.contains(index)) {
                            selectedHeader.remove(index);
                        }
                    }
                    if (mListener != null) {
                        mListener.onSelected();
                    }
                    // Uses the holder's current layout position rather than the captured one, so
                    // the row that actually displays this holder is refreshed.
                    notifyItemChanged(holder.getLayoutPosition());
                }
            });

            holder.title.setText(FileUtils.getFileNameWithoutExtFromPath(path));
            if (mediaDuration.containsKey(path)) {
                holder.size.setText(mediaDuration.get(path));
            } else {
                // The duration is read on an IO thread and delivered on the main thread, because
                // touching the TextView from a background thread is not allowed.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        emitter.onNext(MyUtils.getMediaDuration(path));
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The holder may have been recycled for another file while the lookup ran.
                        // The text is set only if it still shows the same path, but the result is
                        // cached in every case.
                        int current = holder.getAdapterPosition();
                        if (current >= 0 && current < musics.size() && path.equals(musics.get(current))) {
                            holder.size.setText(s);
                        }
                        mediaDuration.put(path, s);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
            GlideApp.with(UIUtils.getContext())
                    .load(new AudioCover(path))
                    .placeholder(R.mipmap.music_small)
                    .error(R.mipmap.music_small)
                    .into(holder.imageView);
            // The checkbox is always derived from SendInfo.files, so any change to the shared
            // selection is shown after a rebind.
            if (FilesSendFragment.SendInfo.files.containsKey(path)) {
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
            } else {
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
            }
        }


        /**
         * Returns the row's group index, so rows of the same folder share one sticky header. The
         * footer borrows the last file's group so it sits under the final header. A lookup
         * failure, such as a missing entry, yields group 0.
         */
        @Override
        public long getHeaderId(int position) {
            try {
                return position >= musics.size() ? headerPos.get(musics.size() - 1) : headerPos.get(position);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, long position) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.send_music_list_header, parent, false);
            return new HeaderViewHolder(itemView);
        }


        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
            // Returns without binding when the position belongs to the footer.
            if (position >= musics.size()) return;
            int headIndex = headerPos.get(position);
            String head = FileUtils.getFileNameFromPath(headNameMap.get(headIndex));
            Map.Entry<String, List<String>> entry = items.get(headIndex);
            // The header text is built from "%s" followed by the bracket resource, filled with the
            // folder name and the number of files in the group.
            holder.text.setText(String.format("%s" +
                    getContext().getResources().getString(R.string.brackets), head, entry.getValue().size()));
            if (selectedHeader.contains(headIndex)) {
                holder.select.setText(R.string.deselect);
            } else {
                holder.select.setText(R.string.select);
            }
        }

        /**
         * Rebuilds the flat row list from the groups. For example, groups A with 2 files and B
         * with 1 file give musics [a1, a2, b1], headerPos {0→0, 1→0, 2→1} and a row count of 4
         * including the footer.
         */
        public void ReBindData(List<Map.Entry<String, List<String>>> map) {
            items = map;
            musics.clear();
            headerPos.clear();
            selectedHeader.clear();
            int count = 0;
            for (int i = 0; i < map.size(); i++) {
                Map.Entry<String, List<String>> entry = map.get(i);
                List<String> stringList = entry.getValue();
                headNameMap.put(i, entry.getKey());
                // Groups whose files are all still queued in SendInfo from an earlier session
                // start with their header marked. Empty groups are excluded because headerSelected
                // would report them as selected.
                if (!stringList.isEmpty() && headerSelected(i)) {
                    selectedHeader.add(i);
                }
                for (int j = 0; j < stringList.size(); j++) {
                    musics.add(stringList.get(j));
                    headerPos.put(count, i);
                    count++;
                }
            }
            dataAdapter.notifyDataSetChanged();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private View linerarLayout, clickview;
            private TextView title;
            private TextView size;
            private ImageView imageView;
            private ImageView checkBox;
            int type;

            /**
             * Only file rows (type 0) look up child views. Footer holders leave all of them null,
             * which onBindViewHolder respects by returning early for the footer.
             */
            public ItemViewHolder(View itemView, int type) {
                super(itemView);
                this.type = type;
                if (type == 0) {
                    title = (TextView) itemView.findViewById(R.id.title);
                    size = (TextView) itemView.findViewById(R.id.size);
                    imageView = (ImageView) itemView.findViewById(R.id.icon);
                    checkBox = (ImageView) itemView.findViewById(R.id.checkimage);
                    clickview = itemView.findViewById(R.id.clickview);
                    linerarLayout = itemView.findViewById(R.id.linerarLayout);
                }
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final TextView text;
            private final TextView select;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.tv_head_item);
                select = (TextView) itemView.findViewById(R.id.tv_select);
            }
        }
    }

    /**
     * Starts a scan only when storage permission is granted, a reload is requested and no scan is
     * running. The synchronized block with the status check keeps two tasks from running at the
     * same time.
     */
    @Override
    protected void LoadData() {
        if (hasPermissions() && needreload && !hasLoad) {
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
    }

    /**
     * Most recent scan task. A new one is created only when none exists or the previous one has
     * finished, because an AsyncTask instance cannot be executed twice.
     */
    MyTask task;

    /**
     * Scans storage off the main thread and hands the resulting groups to the adapter on the main
     * thread.
     */
    class MyTask extends AsyncTask {
        private Uri contentUri;
        private String[] projection;
        private String where;
        private String sortOrder;
        HashSet<String> musicTypes;

        public MyTask() {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{"_id", "_display_name", "_data", "album", "artist", "duration", "_size"};
            where = MediaStore.Audio.Media.IS_MUSIC + " !=0 ";
            sortOrder = MediaStore.Audio.Media.DATA;
            // Extensions accepted as music, compared against FileUtils.getExtensionName of each
            // file path.
            musicTypes = new HashSet<String>() {{
                add("mp3");
                add("wma");
                add("m4a");
                add("wav");
                add("ape");
                add("flac");
            }};
        }

        @Override
        protected void onPreExecute() {
            if (dataAdapter == null || SaveUtils.isListEmpty(dataAdapter.items)) {//只有没有数据才有加载框
                showProgressDialogWithPercent();
            }
            // Hides the empty-state panel during the scan. onPostExecute shows it again if nothing
            // was found.
            nofilepanle.setVisibility(View.GONE);
        }

        /**
         * Collects audio files recursively. Each directory yields at most one group, keyed by its
         * path and holding the matching files directly inside it, and that group comes before the
         * groups of its subdirectories. Called with 3, it scans the root and two levels of
         * subfolders: 3→2 at the root, 2→1 one level down, 1→0 two levels down, where recursion
         * stops.
         */
        List<Map.Entry<String, List<String>>> getMusic(File rootfiles, int maxDept) {
            maxDept--;
            List<Map.Entry<String, List<String>>> result = new ArrayList<>();

            Map.Entry<String, List<String>> now = null;
            List<File> dir = new ArrayList<>();
            // listFiles returns null for unreadable directories, which are treated as empty.
            File[] files = rootfiles.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        dir.add(file);
                    } else {
                        if (musicTypes.contains(FileUtils.getExtensionName(file.getAbsolutePath()))) {
                            // The group is created lazily, so folders with no matching files add
                            // nothing to the result.
                            if (now == null) {
                                now = new AbstractMap.SimpleEntry<>(file.getParent(), new ArrayList<String>());
                            }
                            now.getValue().add(file.getAbsolutePath());
                        }
                    }
                }
            }
            if (now != null) {
                result.add(now);
            }
            if (dir.size() > 0 && maxDept >= 1) {
                for (File file : dir) {
                    List<Map.Entry<String, List<String>>> l = getMusic(file, maxDept);
                    if (l != null && l.size() > 0) {
                        result.addAll(l);
                    }
                }
            }
            return result;
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                Log.d("doInBackground", "doInBackground: ");
                // Guards against running twice while a scan is already marked in progress. hasLoad
                // is reset only in onPostExecute.
                if (hasLoad) {
                    return null;
                }
                hasLoad = true;
                // Without read permission the scan is skipped and needreload stays true, so a
                // later LoadData can try again.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    return null;
                }
                needreload = false;
                // Any exception leaves music holding the previous result, which onPostExecute then
                // rebinds.
                music = getMusic(Environment.getExternalStorageDirectory(), 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the scan. It stops the refresh spinner, toggles the empty
         * panel, notifies the listener and rebinds the adapter before clearing hasLoad so another
         * scan may start.
         */
        @Override
        protected void onPostExecute(Object o) {
            swipeRefreshLayout.setRefreshing(false);
            if (music.size() == 0) {
                nofilepanle.setVisibility(View.VISIBLE);
            } else {
                nofilepanle.setVisibility(View.GONE);
            }
            if (mListener != null) {
                mListener.onSelected();
            }
            dataAdapter.ReBindData(music);
            dismissLoadingDialog();
            hasLoad = false;
        }
    }

    /**
     * Selection is cleared in the shared SendInfo, so a full redraw lets every checkbox and header
     * reflect it.
     */
    @Override
    public void UnSelect() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
