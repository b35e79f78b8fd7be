/*
 * Binds the send_music_list_header layout: two TextViews and a LinearLayout found by id, plus the
 * LinearLayout root exposed again as viewItem. bind checks tv_head_item, tv_select and viewTitle
 * in that order and throws with the resource name of the first one absent. The fields are final,
 * so one binding always refers to one inflated header.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mt.cydalin.mobiletrans.R;

public final class SendMusicListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHeadItem;

  @NonNull
  public final TextView tvSelect;

  /**
   * This is the root LinearLayout, the same object as getRoot, not a child found by id.
   */
  @NonNull
  public final LinearLayout viewItem;

  @NonNull
  public final LinearLayout viewTitle;

  private SendMusicListHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHeadItem,
      @NonNull TextView tvSelect, @NonNull LinearLayout viewItem,
      @NonNull LinearLayout viewTitle) {
    this.rootView = rootView;
    this.tvHeadItem = tvHeadItem;
    this.tvSelect = tvSelect;
    this.viewItem = viewItem;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendMusicListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendMusicListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView lets parent supply layout parameters, and makes
    // a non-null parent a requirement when attachToParent is true.
    View root = inflater.inflate(R.layout.send_music_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendMusicListHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported by name.
    int id;
    // Each failed check breaks out right after id is set, so the error path knows which view
    // failed. For example, if tv_select is absent, tv_head_item passes and the message names
    // R.id.tv_select.
    missingId: {
      id = R.id.tv_head_item;
      TextView tvHeadItem = rootView.findViewById(id);
      if (tvHeadItem == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      // The root is cast without a lookup, so this step cannot break out of the block, but a root
      // that is not a LinearLayout throws ClassCastException.
      LinearLayout viewItem = (LinearLayout) rootView;

      id = R.id.viewTitle;
      LinearLayout viewTitle = rootView.findViewById(id);
      if (viewTitle == null) {
        break missingId;
      }

      return new SendMusicListHeaderBinding((LinearLayout) rootView, tvHeadItem, tvSelect,
          viewItem, viewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
