/*
 * Base RecyclerView adapter for lists that mix title rows with content rows in one shared list.
 * Each entry's runtime type picks its row type: a HashMap entry is a title and anything else is
 * content. The constructor computes today's and yesterday's dates as "yyyy-MM-dd" strings, and the
 * fields hold a time pattern, a date formatter, and item click and long-click listeners for
 * subclasses to use.
 */
package mt.cydalin.mobiletrans.ui.connect.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BaseReListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * SimpleDateFormat pattern for a 12-hour clock with an AM/PM marker, e.g. "03:07 PM".
     */
    public static final String M12 = "hh:mm aa";
    public static final String KEY_DATE = "key_date";
    public static final String KEY_SIZE = "key_size";
    public static final String KEY_COUNT = "key_count";

    protected final int TYPE_TITLE = 0;
    protected final int TYPE_CONTENT = 1;

    protected SimpleDateFormat msdf;
    protected List<Object> list;
    protected String strToday;
    protected String strYesterday;

    protected OnItemClickListener listener;
    protected OnItemLongClickListener longClickListener;

    public Context context;

    /**
     * Both date strings are fixed when the adapter is built, so an adapter that outlives midnight
     * keeps the previous day's values.
     */
    public BaseReListAdapter() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.strToday = sdf.format(new Date());
        // 86400000 ms is 24 h × 3600 s × 1000 ms, so this formats the instant exactly one day
        // earlier.
        this.strYesterday = sdf.format(new Date(new Date().getTime() - 86400000L));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * list must already hold an element at position; the check is by runtime type, so any HashMap
     * entry renders as a title.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position) instanceof HashMap) return TYPE_TITLE;
        return TYPE_CONTENT;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
