/*
 * Shows the files returned by FileUtils.getFilesByType in a vertical RecyclerView, loading them on
 * a background thread and attaching the adapter on the UI thread. Each row shows a name, a
 * readable size, an icon and a checkbox that mirrors whether the file's path is a key in the
 * selection shared through FilesSendFragment.SendInfo. Tapping a row opens the file in another app
 * through a FileProvider URI. Tapping its select area adds or removes the path and size in
 * SendInfo and then tells mListener. upadtaUI and UnSelect redraw every row so the checkboxes
 * follow selection changes made elsewhere.
 */
package mt.cydalin.mobiletrans.ui.remote.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.utils.FileUtils;
import mt.cydalin.mobiletrans.core.logic.bean.FileBean;
import mt.cydalin.mobiletrans.ui.model.send.ITransferSendListFragment;
import mt.cydalin.mobiletrans.ui.model.send.SelectFileInfoFragment;
import mt.cydalin.mobiletrans.ui.remote.FilesSendFragment;

public class TransferSendFilesFragment extends SelectFileInfoFragment implements ITransferSendListFragment {

    private RecyclerView mRecycler;
    /**
     * Stays null until the background load finishes, which is why every refresh checks it first.
     */
    private MyAdapter myAdapter;

    /**
     * Kept so onDestroy can interrupt the loader.
     */
    private Thread taskThread;

    /**
     * Rebinds all rows so the checkbox images match SendInfo again, and does nothing if the list
     * has not loaded yet.
     */
    @Override
    protected void upadtaUI() {
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }

    }

    public static TransferSendFilesFragment newInstance() {
        TransferSendFilesFragment fragment = new TransferSendFilesFragment();
        return fragment;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_files;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mRecycler = v.findViewById(R.id.recyclerlist);
        // Fixed size lets RecyclerView skip relayout of itself when rows change, since row count
        // never alters the list's own bounds.
        mRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);

        // Load the file list off the UI thread, then attach the adapter on the UI thread
        taskThread = new Thread(() -> {
            List<FileBean> files = FileUtils.getFilesByType();

            // Checked after the slow load, because the fragment may have been detached meanwhile;
            // returning leaves the list without an adapter.
            final Activity activity = getActivity();
            if (activity == null) return;
            myAdapter = new MyAdapter(activity, files);
            activity.runOnUiThread(() -> mRecycler.setAdapter(myAdapter));
        });
        taskThread.start();

        return v;
    }

    /**
     * Same redraw as upadtaUI, reached through ITransferSendListFragment when the selection is
     * cleared.
     */
    @Override
    public void UnSelect() {
        if (this.myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        if (taskThread != null && !taskThread.isInterrupted()) taskThread.interrupt();
        super.onDestroy();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ItemViewHolder> {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<FileBean> items;
        Context mContext;

        public MyAdapter(Context mContext, List<FileBean> items) {
            this.items = items;
            this.mContext = mContext;
        }

        /**
         * Stores the given list itself rather than a copy, then redraws every row.
         */
        public void SetItems(List<FileBean> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.files_list_item, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // This is the extra trailing row from getItemCount. Clearing the listeners and views
            // stops a recycled holder from still showing or acting on the file it showed before.
            if (position >= items.size()) {
                holder.itemView.setOnClickListener(null);
                holder.selectlayout.setOnClickListener(null);
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.title.setText("");
                holder.size.setText("");
                return;
            }

            final FileBean fileNode = items.get(position);
            String path = fileNode.path;
            // Size is read from disk at bind time, not from the bean; File.length gives 0 for a
            // missing file, so such a row shows and selects a zero size.
            final long size = new File(fileNode.path).length();

            holder.checkBox.setVisibility(View.VISIBLE);
            if (FilesSendFragment.SendInfo.files.containsKey(path)) {
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
            } else {
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
            }

            // The file_item format string receives the size already converted by sizeToHuman.
            holder.size.setText(String.format(getString(R.string.file_item), FileUtils.sizeToHuman(size)));
            holder.title.setText(FileUtils.getFileNameFromPath(path));

            holder.imageView.setBackgroundResource(fileNode.iconId);


            holder.itemView.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 设置intent的Action属性
                    intent.setAction(Intent.ACTION_VIEW);
                    // The authority is the package name plus ".fileprovider" and must match a
                    // declared provider; getUriForFile throws for a path outside its configured
                    // roots, which the catch below absorbs.
                    Uri uri = FileProvider.getUriForFile(getContext(), UIUtils.getPackageName() + ".fileprovider", new File(path));
                    // Without this grant the viewer app could not read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setData(uri);
                    startActivity(intent);//开启一个新的Activity
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


            // Path and size are captured at bind time, so removeFile gets the same size that
            // addFile added and SendInfo's totals stay consistent. Only this holder's checkbox is
            // updated here; other rows catch up on the next redraw.
            holder.selectlayout.setOnClickListener(view -> {
                if (FilesSendFragment.SendInfo.files.containsKey(path)) {
                    FilesSendFragment.SendInfo.removeFile(path, size);
                    holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                } else {
                    FilesSendFragment.SendInfo.addFile(path, size, "6");
                    holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                }
                // Lets the listener react, for example by updating counts, after SendInfo has
                // already changed.
                if (mListener != null) mListener.onSelected();
            });
        }

        @Override
        public int getItemCount() {
            // One extra trailing row when the list is not empty
            return items.size() > 0 ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row is type 0, so the holder constructor always looks up its views.
            return 0;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView size;
            private ImageView imageView;
            private ImageView checkBox;
            private View item, selectlayout;

            int type;

            /**
             * Views are found only for type 0; any other type would leave these fields null and
             * onBindViewHolder would fail on them.
             */
            public ItemViewHolder(View view, int type) {
                super(view);
                this.type = type;
                if (type == 0) {
                    title = (TextView) view.findViewById(R.id.title);
                    size = (TextView) view.findViewById(R.id.size);
                    imageView = (ImageView) view.findViewById(R.id.icon);
                    checkBox = (ImageView) view.findViewById(R.id.checkimage);
                    item = view.findViewById(R.id.itemlayout);
                    selectlayout = view.findViewById(R.id.clickview);
                }


            }
        }
    }
}
