/*
 * Lists document files found in the device's shared media store so the user can pick them for
 * sending. onCreateView sets up a vertical list and starts a background thread that runs
 * getFilesByType. If the fragment is still attached when the thread finishes, it builds the
 * adapter and attaches it on the UI thread. Each row reads its check state from the shared map
 * FilesSendFragment.SendInfo.files, opens the file in a viewer when tapped, and toggles selection
 * when its check area is tapped. upadtaUI and UnSelect rebind the rows so check marks re-read that
 * map, and onDestroy interrupts the loader thread.
 */
package mt.cydalin.mobiletrans.remote.send;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.remote.FilesSendFragment;
import mt.cydalin.mobiletrans.remote.ITransferSendListFragment;

import cydalin.common.utils.FileUtils;
import cydalin.common.utils.UIUtils;
import cydalin.web.file.transfer.FileBean;

public class TransferSendFilesFragment extends SelectFileInfoFragment implements ITransferSendListFragment {

    private RecyclerView mRecycler;
    /**
     * Kept so onDestroy can interrupt the loader started in onCreateView.
     */
    private Thread taskThread;

    @Override
    protected void upadtaUI() {
        // myAdapter stays null until the loader thread has finished, so a call before then does
        // nothing.
        if(myAdapter!=null)
            myAdapter.notifyDataSetChanged();
    }
    public static TransferSendFilesFragment newInstance() {
        return new TransferSendFilesFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_files;
    }

    private MyAdapter myAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        mRecycler = root.findViewById(R.id.recyclerlist);
        mRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);




        // Load the document list off the main thread, then attach the adapter on the UI thread
        taskThread=new Thread(() -> {

            List<FileBean> files= getFilesByType();

            // The query can outlast the fragment; skipping when it is destroyed or detached avoids
            // requireActivity throwing with no activity attached.
            if (!getLifecycle().getCurrentState().equals(Lifecycle.State.DESTROYED)) {

                if(!isAdded())
                {
                    return;
                }

                myAdapter = new MyAdapter(files);
                requireActivity().runOnUiThread(() -> mRecycler.setAdapter(myAdapter));


            }

        });
        taskThread.start();





        return root;
    }


    /**
     * Matching is case-insensitive on the extension, so "A.PDF" gets the pdf icon, and any
     * unmatched extension such as "notes.odt" keeps the zip icon set first.
     */
    public static int getFileIconByPath(String path) {
        int iconId = R.mipmap.icon40_zip;
        String lowerCasePath = path.toLowerCase();
        if (lowerCasePath.endsWith(".txt")) {
            iconId = R.mipmap.icon40_txt;
        } else if (lowerCasePath.endsWith(".doc") || lowerCasePath.endsWith(".docx")) {
            iconId = R.mipmap.icon40_word;
        } else if (lowerCasePath.endsWith(".xls") || lowerCasePath.endsWith(".xlsx")) {
            iconId = R.mipmap.icon40_excel;
        } else if (lowerCasePath.endsWith(".ppt") || lowerCasePath.endsWith(".pptx")) {
            iconId = R.mipmap.icon40_ppt;
        } else if (lowerCasePath.endsWith(".pdf")) {
            iconId = R.mipmap.icon40_pdf;
        }

        return iconId;
    }

    public static List<FileBean> getFilesByType() {
        List<FileBean> files = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Bound in order to the selection's placeholders: the first value fills "size >= ?",
            // and the five MIME types fill the five MIME_TYPE comparisons.
            String[] mimeTypes = new String[]{"10", "text/plain", "application/msword", "application/pdf", "application/vnd.ms-powerpoint", "application/vnd.ms-excel"};
            Uri uri = MediaStore.Files.getContentUri("external");
            // Queries the external files collection for id, path and size, newest modified first.
            cursor = UIUtils.getContext().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE},
                    MediaStore.Files.FileColumns.SIZE + " >= ? and (" + MediaStore.Files.FileColumns.MIME_TYPE + "= ?  or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?  or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?  or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?  or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ?) ",
                    mimeTypes, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");

            // Only the path column is read; the id and size columns in the projection are unused
            // here.
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            while (cursor.moveToNext()) {

                String path = cursor.getString(columnIndex);
                int type = FileUtils.getFileType(path);
                // Only paths that FileUtils.getFileType classifies as 0 are kept, and stale
                // media-store rows whose file is gone from disk are skipped.
                if (type == 0) {
                    File f = new File(path);
                    if (!f.exists()) {
                        continue;
                    }
                    FileBean fileBean = new FileBean(path, getFileIconByPath(path));
                    files.add(fileBean);
                }


            }
        } catch (Exception e) {
            // Any failure, including a query that returns no cursor, ends the scan, and the files
            // collected so far are still returned.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the failing path.
            if (null != cursor) {
                cursor.close();
            }
        }
        return files;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ItemViewHolder> {
        List<FileBean> items;


        public MyAdapter(List<FileBean> newitems) {

            items = newitems;
        }

        /**
         * Replaces the whole list and redraws every row.
         */
        public void SetItems(List<FileBean> newitems) {
            items = newitems;
            notifyDataSetChanged();
        }


        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public MyAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_list_item, parent, false);
            return new ItemViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            // A position past the list end gets no data and no click handler, so a tap on a stale
            // row does nothing.
            if(position>=items.size())
            {
                holder.itemView.setOnClickListener(null);
                return;
            }

            FileBean  item =  items.get(position);

            String path = item.path;
            // Size is read from disk at bind time and captured by the toggle handler, so a file is
            // removed with the same size it was added with.
            long size = new File(item.path).length();

            holder.checkBox.setVisibility(View.VISIBLE);
            // Selection is keyed by full path, so the check mark survives rebinding and matches
            // choices made through other views sharing SendInfo.
            if (FilesSendFragment.SendInfo.files.containsKey(path))
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
            else
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);

            holder.size.setText(String.format(getString(R.string.file_item), FileUtils.sizeToHuman(size)));
            holder.title.setText(FileUtils.getFileNameFromPath(path));

            holder.imageView.setBackgroundResource(item.iconId);

            // Tapping the row opens the file. Tapping only the check area, handled below, changes
            // selection.
            holder.itemView.setOnClickListener(v -> {

                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    // The authority is the app package plus ".fileprovider", and the read-grant
                    // flag lets the receiving viewer open the content URI. A missing viewer or a
                    // path outside the provider's roots throws, and the exception is caught and
                    // printed.
                    Uri uri = FileProvider.getUriForFile(getContext(), UIUtils.getPackageName() + ".fileprovider", new File(path));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            });

            holder.selectlayout.setOnClickListener(v -> {
                // Toggles membership: a selected path is removed with its size, and an unselected
                // one is added with its size and the tag "6". The check image is swapped to match
                // without a full rebind.
                if (FilesSendFragment.SendInfo.files.containsKey(path)) {
                    FilesSendFragment.SendInfo.removeFile(path, size);
                    holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                } else {
                    FilesSendFragment.SendInfo.addFile(path, size, "6");
                    holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                }

                // mListener comes from the superclass and is told after every toggle, so the host
                // can update totals.
                if (mListener != null)
                    mListener.onSelected();

            });

        }

        @Override
        public int getItemCount() {
            return items.size() ;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {


            private View item;
            private View selectlayout;
            private ImageView checkBox;

            private TextView title;
            private TextView size;
            private ImageView imageView;

            int type;

            /**
             * getItemViewType always returns 0, so the views are always looked up.
             */
            public ItemViewHolder(View v, int type) {
                super(v);
                this.type = type;
                if (type == 0) {

                    title = v.findViewById(R.id.title);
                    size = v.findViewById(R.id.size);
                    imageView = v.findViewById(R.id.icon);
                    checkBox = v.findViewById(R.id.checkimage);
                    item = v.findViewById(R.id.itemlayout);
                    selectlayout = v.findViewById(R.id.clickview);
                }

            }
        }


    }

    @Override
    public void UnSelect() {
        if(myAdapter!=null)
            myAdapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroy() {
        // Interrupting only signals the loader thread. The lifecycle check inside the thread is
        // what keeps it from touching the destroyed view.
        if(taskThread!=null&&!taskThread.isInterrupted())
            taskThread.interrupt();
        super.onDestroy();
    }
}
