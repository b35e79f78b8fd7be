/*
 * Backs a RecyclerView of picked pictures: the adapter keeps its own copy of the LocalMedia list,
 * shows one image cell per entry and, while fewer than three are held, one add cell after them.
 * Taps on the add cell and deletions go to the single OnFooterViewClickListener; a deletion is
 * applied to the list here before the listener hears of it, so the listener can read the updated
 * list through getList.
 */
package cydalin.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import mt.cydalin.mobiletrans.R;

/**
 * Grid of the pictures picked for a feedback, each with a delete icon, followed by an add cell
 * while fewer than MAX_COUNT pictures are in it.
 */
public class ImgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFooterViewClickListener {
        void OnFooterViewClick();

        void OnDeleteViewClick();
    }

    /**
     * Only decides whether the add cell shows: setList can still put more than three entries in,
     * and all of them are shown.
     */
    private static final int MAX_COUNT = 3;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context mContext;
    /**
     * The constructor and setList copy into this list, while getList hands out the list itself, so
     * the caller sees deletions.
     */
    private final List<LocalMedia> mList = new ArrayList<>();
    private OnFooterViewClickListener mListener;

    public ImgListAdapter(List<LocalMedia> list, Context context) {
        mContext = context;
        if (list != null) {
            mList.addAll(list);
        }
    }

    public List<LocalMedia> getList() {
        return mList;
    }

    public void setList(List<LocalMedia> list) {
        // Copied before clearing so that passing getList()'s own list back in works: clear would
        // otherwise empty the source before addAll read it.
        List<LocalMedia> copy = new ArrayList<>(list);
        mList.clear();
        mList.addAll(copy);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnFooterViewClickListener(OnFooterViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // One more than the pictures while under MAX_COUNT, for the add cell: 0 pictures give 1
        // cell, 2 give 3, and 3 give 3 with no add cell.
        return mList.size() < MAX_COUNT ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.compose_idea_img_footerview, parent, false));
        }
        return new ImageHolder(inflater.inflate(R.layout.compose_idea_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.OnFooterViewClick();
                }
            });
            return;
        }
        ImageHolder imageHolder = (ImageHolder) holder;
        LocalMedia media = mList.get(position);
        // The compressed copy is used when there is one; an empty or null compress path falls back
        // to the original path.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        Glide.with(mContext).load(path).centerCrop().into(imageHolder.image);
        imageHolder.delete.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, since earlier
            // deletions shift rows; a holder being removed reports -1, which the range check
            // ignores.
            int index = imageHolder.getAdapterPosition();
            if (index < 0 || index >= mList.size()) {
                return;
            }
            mList.remove(index);
            // The whole grid is refreshed because removing a picture can also bring back the add
            // cell.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.OnDeleteViewClick();
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageitem);
            delete = itemView.findViewById(R.id.deleteitem);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
