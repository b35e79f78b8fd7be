/*
 * Holds typed references to the views of the fragment_send_select layout, so callers reach them
 * through fields instead of repeated lookups. Either inflate overload builds the view tree and
 * hands its root to bind; a caller that already has an inflated root can call bind directly. bind
 * resolves each required id under that root in a fixed order, stops at the first id it cannot
 * find, and reports that id by resource name in a NullPointerException. The private constructor is
 * called only after every lookup succeeds, so each field of a returned binding is non-null and
 * belongs to that one view tree.
 */
package mt.cydalin.mobiletrans.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import mt.cydalin.mobiletrans.R;

public final class FragmentSendSelectBinding implements ViewBinding {
  /**
   * The outermost view of the layout. bind casts the root to RelativeLayout, so a root of any
   * other type fails with ClassCastException before a binding exists.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appCheckbox;

  @NonNull
  public final TextView appContent;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView audioCheckbox;

  @NonNull
  public final TextView audioContent;

  @NonNull
  public final ImageView audioIcon;

  @NonNull
  public final TextView audioName;

  @NonNull
  public final LottieAnimationView audioStateWait;

  @NonNull
  public final ImageView calendarCheckbox;

  @NonNull
  public final TextView calendarContent;

  @NonNull
  public final ImageView calendarIcon;

  @NonNull
  public final TextView calendarName;

  @NonNull
  public final ImageView contactCheckbox;

  @NonNull
  public final TextView contactContent;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView documentCheckbox;

  @NonNull
  public final TextView documentContent;

  @NonNull
  public final ImageView documentIcon;

  @NonNull
  public final TextView documentName;

  @NonNull
  public final LottieAnimationView documentStateWait;

  @NonNull
  public final ImageView imageAll;

  @NonNull
  public final ImageView imageCheckbox;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageRefresh;

  @NonNull
  public final LottieAnimationView imageStateWait;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final LinearLayout layoutTime;

  /**
   * Held as a plain View, so only View methods are available on it without a further cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout llChooseAndroid;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final TextView mtAppName;

  @NonNull
  public final RelativeLayout rlAudio;

  @NonNull
  public final RelativeLayout rlCalendar;

  @NonNull
  public final RelativeLayout rlContact;

  @NonNull
  public final RelativeLayout rlDocument;

  @NonNull
  public final RelativeLayout rlImage;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final TextView selectAll;

  @NonNull
  public final RelativeLayout selectContainer;

  @NonNull
  public final Button selectDoneButton;

  /**
   * The same object as rootView. bind takes it from the root cast instead of an id lookup, so it
   * can never cause the missing-view error.
   */
  @NonNull
  public final RelativeLayout sendSelect;

  @NonNull
  public final TextView sizeInfo;

  @NonNull
  public final TextView sizeInfoWarning;

  @NonNull
  public final TextView sizeTip;

  @NonNull
  public final ImageView switchImage;

  @NonNull
  public final TextView switchText;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView timeInfo;

  @NonNull
  public final TextView timeTip;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ImageView videoCheckbox;

  @NonNull
  public final TextView videoContent;

  @NonNull
  public final ImageView videoIcon;

  @NonNull
  public final TextView videoName;

  /**
   * Private, and called only from bind after every lookup has returned a view. Because of that,
   * and because the fields are final, no field is ever null or reassigned afterwards.
   */
  private FragmentSendSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView appCheckbox, @NonNull TextView appContent, @NonNull ImageView appIcon,
      @NonNull ImageView audioCheckbox, @NonNull TextView audioContent,
      @NonNull ImageView audioIcon, @NonNull TextView audioName,
      @NonNull LottieAnimationView audioStateWait, @NonNull ImageView calendarCheckbox,
      @NonNull TextView calendarContent, @NonNull ImageView calendarIcon,
      @NonNull TextView calendarName, @NonNull ImageView contactCheckbox,
      @NonNull TextView contactContent, @NonNull ImageView contactIcon,
      @NonNull TextView contactName, @NonNull ImageView documentCheckbox,
      @NonNull TextView documentContent, @NonNull ImageView documentIcon,
      @NonNull TextView documentName, @NonNull LottieAnimationView documentStateWait,
      @NonNull ImageView imageAll, @NonNull ImageView imageCheckbox,
      @NonNull ImageView imageIcon, @NonNull ImageView imageRefresh,
      @NonNull LottieAnimationView imageStateWait, @NonNull LinearLayout layoutInfo,
      @NonNull LinearLayout layoutTime, @NonNull View line, @NonNull RecyclerView list,
      @NonNull RelativeLayout llChooseAndroid, @NonNull LinearLayout llEmpty,
      @NonNull TextView mtAppName, @NonNull RelativeLayout rlAudio,
      @NonNull RelativeLayout rlCalendar, @NonNull RelativeLayout rlContact,
      @NonNull RelativeLayout rlDocument, @NonNull RelativeLayout rlImage,
      @NonNull RelativeLayout rlVideo, @NonNull TextView selectAll,
      @NonNull RelativeLayout selectContainer, @NonNull Button selectDoneButton,
      @NonNull RelativeLayout sendSelect, @NonNull TextView sizeInfo,
      @NonNull TextView sizeInfoWarning, @NonNull TextView sizeTip,
      @NonNull ImageView switchImage, @NonNull TextView switchText, @NonNull TextView textContent,
      @NonNull TextView textName, @NonNull TextView timeInfo, @NonNull TextView timeTip,
      @NonNull Toolbar toolbar, @NonNull RelativeLayout topLayout, @NonNull ImageView videoCheckbox,
      @NonNull TextView videoContent, @NonNull ImageView videoIcon, @NonNull TextView videoName) {
    // The constructor only stores references. It neither reads from nor changes the view
    // hierarchy, so building the binding has no side effects on the views.
    this.rootView = rootView;
    this.appCheckbox = appCheckbox;
    this.appContent = appContent;
    this.appIcon = appIcon;
    this.audioCheckbox = audioCheckbox;
    this.audioContent = audioContent;
    this.audioIcon = audioIcon;
    this.audioName = audioName;
    this.audioStateWait = audioStateWait;
    this.calendarCheckbox = calendarCheckbox;
    this.calendarContent = calendarContent;
    this.calendarIcon = calendarIcon;
    this.calendarName = calendarName;
    this.contactCheckbox = contactCheckbox;
    this.contactContent = contactContent;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.documentCheckbox = documentCheckbox;
    this.documentContent = documentContent;
    this.documentIcon = documentIcon;
    this.documentName = documentName;
    this.documentStateWait = documentStateWait;
    this.imageAll = imageAll;
    this.imageCheckbox = imageCheckbox;
    this.imageIcon = imageIcon;
    this.imageRefresh = imageRefresh;
    this.imageStateWait = imageStateWait;
    this.layoutInfo = layoutInfo;
    this.layoutTime = layoutTime;
    this.line = line;
    this.list = list;
    this.llChooseAndroid = llChooseAndroid;
    this.llEmpty = llEmpty;
    this.mtAppName = mtAppName;
    this.rlAudio = rlAudio;
    this.rlCalendar = rlCalendar;
    this.rlContact = rlContact;
    this.rlDocument = rlDocument;
    this.rlImage = rlImage;
    this.rlVideo = rlVideo;
    this.selectAll = selectAll;
    this.selectContainer = selectContainer;
    this.selectDoneButton = selectDoneButton;
    this.sendSelect = sendSelect;
    this.sizeInfo = sizeInfo;
    this.sizeInfoWarning = sizeInfoWarning;
    this.sizeTip = sizeTip;
    this.switchImage = switchImage;
    this.switchText = switchText;
    this.textContent = textContent;
    this.textName = textName;
    this.timeInfo = timeInfo;
    this.timeTip = timeTip;
    this.toolbar = toolbar;
    this.topLayout = topLayout;
    this.videoCheckbox = videoCheckbox;
    this.videoContent = videoContent;
    this.videoIcon = videoIcon;
    this.videoName = videoName;
  }

  /**
   * Declared to return RelativeLayout instead of the View that ViewBinding requires. Callers can
   * therefore use RelativeLayout methods on the root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has no ViewGroup from which to build layout params for the root
   * element's layout attributes. The caller must attach the returned root itself.
   */
  @NonNull
  public static FragmentSendSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so that the root gets matching layout params.
   * Attaching is done by hand, because LayoutInflater.inflate with attach set to true returns the
   * parent rather than the new view, and bind needs the inflated root itself.
   */
  @NonNull
  public static FragmentSendSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_send_select, parent, false);
    // If attachToParent is true while parent is null, the addView call throws
    // NullPointerException. The layout has already been inflated at that point, but no binding is
    // returned.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has been added, so when attaching, the tree is already in the
    // parent when lookups start.
    return bind(root);
  }

  /**
   * Works on any root, whether fresh from inflate or inflated elsewhere. findViewById searches the
   * root and its descendants, so views nested in child layouts are found too. If an id occurs more
   * than once, whichever match findViewById returns first is bound.
   */
  @NonNull
  public static FragmentSendSelectBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break it names exactly the view
    // that was absent.
    int id;
    // Every failed lookup breaks out of this labeled block. The block ends in a return, so the
    // code after it runs only when some view is missing. Only the first absent id is reported;
    // views after it are never looked up.
    missingId: {
      id = R.id.app_checkbox;
      // findViewById is generic, so the cast to the local's type happens at this assignment. A
      // view that exists under this id with the wrong type throws ClassCastException here instead
      // of reaching the missing-view error.
      ImageView appCheckbox = rootView.findViewById(id);
      if (appCheckbox == null) {
        break missingId;
      }

      id = R.id.app_content;
      TextView appContent = rootView.findViewById(id);
      if (appContent == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = rootView.findViewById(id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.audio_checkbox;
      ImageView audioCheckbox = rootView.findViewById(id);
      if (audioCheckbox == null) {
        break missingId;
      }

      id = R.id.audio_content;
      TextView audioContent = rootView.findViewById(id);
      if (audioContent == null) {
        break missingId;
      }

      id = R.id.audio_icon;
      ImageView audioIcon = rootView.findViewById(id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.audio_name;
      TextView audioName = rootView.findViewById(id);
      if (audioName == null) {
        break missingId;
      }

      // Checked like the other views: the layout must contain a LottieAnimationView under this id,
      // or bind fails.
      id = R.id.audio_state_wait;
      LottieAnimationView audioStateWait = rootView.findViewById(id);
      if (audioStateWait == null) {
        break missingId;
      }

      id = R.id.calendar_checkbox;
      ImageView calendarCheckbox = rootView.findViewById(id);
      if (calendarCheckbox == null) {
        break missingId;
      }

      id = R.id.calendar_content;
      TextView calendarContent = rootView.findViewById(id);
      if (calendarContent == null) {
        break missingId;
      }

      id = R.id.calendar_icon;
      ImageView calendarIcon = rootView.findViewById(id);
      if (calendarIcon == null) {
        break missingId;
      }

      id = R.id.calendar_name;
      TextView calendarName = rootView.findViewById(id);
      if (calendarName == null) {
        break missingId;
      }

      id = R.id.contact_checkbox;
      ImageView contactCheckbox = rootView.findViewById(id);
      if (contactCheckbox == null) {
        break missingId;
      }

      id = R.id.contact_content;
      TextView contactContent = rootView.findViewById(id);
      if (contactContent == null) {
        break missingId;
      }

      id = R.id.contact_icon;
      ImageView contactIcon = rootView.findViewById(id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.document_checkbox;
      ImageView documentCheckbox = rootView.findViewById(id);
      if (documentCheckbox == null) {
        break missingId;
      }

      id = R.id.document_content;
      TextView documentContent = rootView.findViewById(id);
      if (documentContent == null) {
        break missingId;
      }

      id = R.id.document_icon;
      ImageView documentIcon = rootView.findViewById(id);
      if (documentIcon == null) {
        break missingId;
      }

      id = R.id.document_name;
      TextView documentName = rootView.findViewById(id);
      if (documentName == null) {
        break missingId;
      }

      id = R.id.document_state_wait;
      LottieAnimationView documentStateWait = rootView.findViewById(id);
      if (documentStateWait == null) {
        break missingId;
      }

      id = R.id.image_all;
      ImageView imageAll = rootView.findViewById(id);
      if (imageAll == null) {
        break missingId;
      }

      id = R.id.image_checkbox;
      ImageView imageCheckbox = rootView.findViewById(id);
      if (imageCheckbox == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_refresh;
      ImageView imageRefresh = rootView.findViewById(id);
      if (imageRefresh == null) {
        break missingId;
      }

      id = R.id.image_state_wait;
      LottieAnimationView imageStateWait = rootView.findViewById(id);
      if (imageStateWait == null) {
        break missingId;
      }

      id = R.id.layout_info;
      LinearLayout layoutInfo = rootView.findViewById(id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layout_time;
      LinearLayout layoutTime = rootView.findViewById(id);
      if (layoutTime == null) {
        break missingId;
      }

      // Any View subclass under this id is accepted, because the local is typed as plain View.
      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      // Only a RecyclerView satisfies this assignment. Its adapter and layout manager are left for
      // the caller to set.
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_choose_android;
      RelativeLayout llChooseAndroid = rootView.findViewById(id);
      if (llChooseAndroid == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = rootView.findViewById(id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.mt_app_name;
      TextView mtAppName = rootView.findViewById(id);
      if (mtAppName == null) {
        break missingId;
      }

      id = R.id.rl_audio;
      RelativeLayout rlAudio = rootView.findViewById(id);
      if (rlAudio == null) {
        break missingId;
      }

      id = R.id.rl_calendar;
      RelativeLayout rlCalendar = rootView.findViewById(id);
      if (rlCalendar == null) {
        break missingId;
      }

      id = R.id.rl_contact;
      RelativeLayout rlContact = rootView.findViewById(id);
      if (rlContact == null) {
        break missingId;
      }

      id = R.id.rl_document;
      RelativeLayout rlDocument = rootView.findViewById(id);
      if (rlDocument == null) {
        break missingId;
      }

      id = R.id.rl_image;
      RelativeLayout rlImage = rootView.findViewById(id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = rootView.findViewById(id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.select_all;
      TextView selectAll = rootView.findViewById(id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.select_container;
      RelativeLayout selectContainer = rootView.findViewById(id);
      if (selectContainer == null) {
        break missingId;
      }

      // A view under this id must be a Button or a subclass of it.
      id = R.id.select_done_button;
      Button selectDoneButton = rootView.findViewById(id);
      if (selectDoneButton == null) {
        break missingId;
      }

      // This is the first cast of the root, and it needs no null check because rootView is the
      // caller's argument. A root that is not a RelativeLayout fails here with ClassCastException,
      // after the earlier lookups but before the later ones.
      RelativeLayout sendSelect = (RelativeLayout) rootView;

      id = R.id.size_info;
      TextView sizeInfo = rootView.findViewById(id);
      if (sizeInfo == null) {
        break missingId;
      }

      id = R.id.size_info_warning;
      TextView sizeInfoWarning = rootView.findViewById(id);
      if (sizeInfoWarning == null) {
        break missingId;
      }

      id = R.id.size_tip;
      TextView sizeTip = rootView.findViewById(id);
      if (sizeTip == null) {
        break missingId;
      }

      id = R.id.switch_image;
      ImageView switchImage = rootView.findViewById(id);
      if (switchImage == null) {
        break missingId;
      }

      id = R.id.switch_text;
      TextView switchText = rootView.findViewById(id);
      if (switchText == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.time_info;
      TextView timeInfo = rootView.findViewById(id);
      if (timeInfo == null) {
        break missingId;
      }

      id = R.id.time_tip;
      TextView timeTip = rootView.findViewById(id);
      if (timeTip == null) {
        break missingId;
      }

      // This must be the androidx.appcompat Toolbar. An android.widget.Toolbar under this id fails
      // the cast.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.video_checkbox;
      ImageView videoCheckbox = rootView.findViewById(id);
      if (videoCheckbox == null) {
        break missingId;
      }

      id = R.id.video_content;
      TextView videoContent = rootView.findViewById(id);
      if (videoContent == null) {
        break missingId;
      }

      id = R.id.video_icon;
      ImageView videoIcon = rootView.findViewById(id);
      if (videoIcon == null) {
        break missingId;
      }

      // This is the final lookup. Once it passes, every required view is present and the binding
      // can be built.
      id = R.id.video_name;
      TextView videoName = rootView.findViewById(id);
      if (videoName == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so rootView and sendSelect end up as
      // the same object.
      return new FragmentSendSelectBinding((RelativeLayout) rootView, appCheckbox, appContent,
          appIcon, audioCheckbox, audioContent, audioIcon, audioName, audioStateWait,
          calendarCheckbox, calendarContent, calendarIcon, calendarName, contactCheckbox,
          contactContent, contactIcon, contactName, documentCheckbox, documentContent, documentIcon,
          documentName, documentStateWait, imageAll, imageCheckbox, imageIcon, imageRefresh,
          imageStateWait, layoutInfo, layoutTime, line, list, llChooseAndroid, llEmpty, mtAppName,
          rlAudio, rlCalendar, rlContact, rlDocument, rlImage, rlVideo, selectAll, selectContainer,
          selectDoneButton, sendSelect, sizeInfo, sizeInfoWarning, sizeTip, switchImage, switchText,
          textContent, textName, timeInfo, timeTip, toolbar, topLayout, videoCheckbox, videoContent,
          videoIcon, videoName);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if
    // video_name is absent, the message ends with id/video_name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as an unchecked NullPointerException, so callers are not forced to
    // catch it. A layout that lacks a required id fails as soon as the binding is created, rather
    // than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
