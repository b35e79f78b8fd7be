package cydalin.common.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cydalin.common.klog.KLog;

/**
 * Vertical LinearLayoutManager for the progress lists, whose data changes while they scroll: a
 * layout pass that meets an item count out of step with the adapter ("Inconsistency detected")
 * is logged and dropped instead of ending the app; the next notify lays the list out again.
 */
public class MyContentLinearLayoutManager extends LinearLayoutManager {

    public MyContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            KLog.e("MyContentLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }
}
