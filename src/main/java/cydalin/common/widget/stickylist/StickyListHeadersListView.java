package cydalin.common.widget.stickylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list type TransferSendVideoFragment declares a field of; nothing sets or reads that field,
 * so only the ListView itself is needed.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
