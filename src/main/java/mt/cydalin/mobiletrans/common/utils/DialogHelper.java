/*
 * Builds, shows and tears down dialogs for one context, keeping at most one ordinary dialog in
 * mDialog and one spinner in mProgressDialog. Every show method follows the same order: dismiss
 * both current dialogs, return null if the old one is still showing, create a Dialog from a style
 * and layout, fill in text and wire listeners, then show it and return it. Any exception along the
 * way returns null. Apart from the built-in close, cancel and yes handlers noted below, nothing
 * here dismisses a dialog on a button click, so callers end it with dismissDialog.
 */
package mt.cydalin.mobiletrans.common.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.ui.widget.DrFoneLoadingDialog;

public class DialogHelper {
    /**
     * Used to build most dialogs and to resolve string resources; showBigProgressDialog and
     * showLoadingDialog build from their own context argument instead.
     */
    public Context mContext;
    /**
     * The ordinary dialog this helper currently owns, or null after dismissDialog; every show
     * method except showProgressDialog replaces it.
     */
    public Dialog mDialog;
    private ProgressDialog mProgressDialog;

    public DialogHelper(Context context) {
        mContext = context;
    }

    public Dialog showProgressDialog(String msg) {
        try {
            dismissDialog();
            dismissProgressDialog();
            // dismissProgressDialog has already cleared the field unless dismiss threw, in which
            // case the old spinner may still be up and this returns null rather than stacking a
            // second one; the same guard recurs in every show method.
            if (mProgressDialog != null && mProgressDialog.isShowing()) return null;
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            return mProgressDialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 通用无标题弹窗
     */
    public Dialog showNoTitleDialog(int contentID, int cancelID, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) return null;
            // contentID and cancelID are string resource ids. A cancelID of 0 or less keeps the
            // cancel label from the layout, and the OK label always comes from the layout.
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(R.layout.dialog_no_title);
            TextView tvContent = mDialog.findViewById(R.id.dialog_content);
            tvContent.setText(mContext.getResources().getString(contentID));
            TextView tvCancel = mDialog.findViewById(R.id.dialog_cancel);
            if (cancelID > 0)
                tvCancel.setText(mContext.getResources().getString(cancelID));
            tvCancel = mDialog.findViewById(R.id.dialog_cancel);
            // The same listener goes on both buttons, so it has to tell them apart by view id
            // (dialog_cancel versus dialog_ok).
            tvCancel.setOnClickListener(listener);
            tvCancel = mDialog.findViewById(R.id.dialog_ok);
            tvCancel.setOnClickListener(listener);
            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 通用带标题弹窗
     */
    public Dialog showTitleDialog(int titleID, String contentID, int cancelID, int okID, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            // Title and OK text are resolved from resource ids, while the content arrives as a
            // ready string whatever its parameter name says. Unlike showNoTitleDialog,
            // setCanceledOnTouchOutside is not called, so outside touches follow the dialog's
            // default.
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_with_title);
            TextView tvContent = mDialog.findViewById(R.id.dialog_content);
            tvContent.setText(contentID);
            TextView tvTitle = mDialog.findViewById(R.id.dialog_title);
            tvTitle.setText(mContext.getResources().getString(titleID));
            TextView tvOK = mDialog.findViewById(R.id.dialog_ok);
            tvOK.setText(mContext.getResources().getString(okID));
            TextView tvCancel = mDialog.findViewById(R.id.dialog_cancel);
            // A cancelID above 0 shows the cancel button with that text; otherwise it becomes
            // INVISIBLE, which hides it but keeps its space in the layout.
            if (cancelID > 0) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(mContext.getResources().getString(cancelID));
            } else {
                tvCancel.setVisibility(View.INVISIBLE);
            }
            tvCancel.setOnClickListener(listener);
            tvOK.setOnClickListener(listener);
            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 通用带标题弹窗
     */
    public Dialog showTitleDialog(String title, String contentID, int cancelID, String okID, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            // Same steps as the resource-id overload, except that title and OK text are passed as
            // strings; cancelID is still a resource id.
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_with_title);
            TextView tvContent = mDialog.findViewById(R.id.dialog_content);
            tvContent.setText(contentID);
            TextView tvTitle = mDialog.findViewById(R.id.dialog_title);
            tvTitle.setText(title);
            TextView tvOK = mDialog.findViewById(R.id.dialog_ok);
            tvOK.setText(okID);
            TextView tvCancel = mDialog.findViewById(R.id.dialog_cancel);
            if (cancelID > 0) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(mContext.getResources().getString(cancelID));
            } else {
                tvCancel.setVisibility(View.INVISIBLE);
            }
            tvCancel.setOnClickListener(listener);
            tvOK.setOnClickListener(listener);
            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 通用带标题弹窗
     */
    public Dialog showTitleDialog(int titleID, int contentTitleID, String contentID, int cancelID, int okID, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.MyDialog);
            // Uses the multi-content layout; content, title, OK and cancel are filled exactly as
            // in the first showTitleDialog overload.
            mDialog.setContentView(R.layout.dialog_with_title_multi_content);
            TextView tvContent = mDialog.findViewById(R.id.dialog_content);
            tvContent.setText(contentID);
            TextView tvTitle = mDialog.findViewById(R.id.dialog_title);
            tvTitle.setText(mContext.getResources().getString(titleID));
            TextView tvOK = mDialog.findViewById(R.id.dialog_ok);
            tvOK.setText(mContext.getResources().getString(okID));
            TextView tvCancel = mDialog.findViewById(R.id.dialog_cancel);
            if (cancelID > 0) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(mContext.getResources().getString(cancelID));
            } else {
                tvCancel.setVisibility(View.INVISIBLE);
            }
            tvCancel.setOnClickListener(listener);
            tvOK.setOnClickListener(listener);
            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            return null;
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                // dismiss runs before the field is cleared, so if it throws the field keeps the
                // old dialog, and the isShowing guards in the show methods then refuse to open
                // another.
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // Cleared only after a successful dismiss, so the next showProgressDialog builds a
                // fresh spinner.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dialog showBigProgressDialog(Context context, String str) {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            // Built from the context argument rather than mContext, with str as its message;
            // storing it in mDialog lets dismissDialog end it like any other dialog.
            mDialog = new LoadingDialog(context, str);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            return null;
        }
    }

    public Dialog showLoadingDialog(Context context) {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            // Only the style and the given context are set here, so content and cancel behaviour
            // come from the loading dialog class itself.
            mDialog = new DrFoneLoadingDialog(context, R.style.picture_alert_dialog);
            mDialog.show();
            return mDialog;
        } catch (Exception e){
            return null;
        }
    }

    public Dialog showTitleCloseDialog(String title, String contentID, int cancelID, String okID, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.MyDialog);
            // Same filling as the string showTitleDialog overload, but this layout adds a close
            // view with its own handler.
            mDialog.setContentView(R.layout.close_dialog_with_title);
            TextView tvContent = mDialog.findViewById(R.id.dialog_content);
            tvContent.setText(contentID);
            TextView tvTitle = mDialog.findViewById(R.id.dialog_title);
            tvTitle.setText(title);
            TextView tvOK = mDialog.findViewById(R.id.dialog_ok);
            tvOK.setText(okID);
            // The close handler reads mDialog at click time and dismisses it without clearing the
            // field or calling listener; the next show or dismissDialog call deals with the stale
            // reference.
            mDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            TextView tvCancel = mDialog.findViewById(R.id.dialog_cancel);
            if (cancelID > 0) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(mContext.getResources().getString(cancelID));
            } else {
                tvCancel.setVisibility(View.INVISIBLE);
            }
            tvCancel.setOnClickListener(listener);
            tvOK.setOnClickListener(listener);
            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            return null;
        }
    }


    // Yes 和 No的弹窗
    public Dialog showYesNoDialog(int contentId, View.OnClickListener listener) {
        // getString runs outside any try, so an invalid resource id throws to the caller instead
        // of returning null.
        String content = mContext.getString(contentId);
        return showYesNoDialog(content,  listener);
    }

    public Dialog showYesNoDialog(String content, int yes, View.OnClickListener listener) {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_layout_yes_no);
            TextView tvContent = mDialog.findViewById(R.id.tv_content);
            tvContent.setText(content);
            Button yesBtn = (Button) mDialog.findViewById(R.id.yes);
            // yes is a string resource id; the -1 passed by the two-argument overload, or any
            // value up to 0, keeps the layout's label.
            if (yes > 0) {
                yesBtn.setText(yes);
            }
            yesBtn.setOnClickListener(listener);

            // Cancel only dismisses the dialog; listener is not told, and mDialog keeps the
            // dismissed dialog until the next show or dismissDialog call.
            mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            return null;
        }
    }

    public Dialog showYesNoDialog(String content,  View.OnClickListener listener) {
        return showYesNoDialog(content, -1, listener);
    }

    public Dialog show4GNetworkDialog(View.OnClickListener clickListener,  View.OnClickListener yesListener,
                                      CompoundButton.OnCheckedChangeListener listener){
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_mobile_network);
            // The first listener goes on the yes view and the second, yesListener, on cancel, in
            // that order; checkbox changes go to the third.
            mDialog.findViewById(R.id.yes).setOnClickListener(clickListener);
            mDialog.findViewById(R.id.cancel).setOnClickListener(yesListener);
            CheckBox checkBox = mDialog.findViewById(R.id.cb_check_dialog);
            checkBox.setOnCheckedChangeListener(listener);

            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Dialog showHowUseDigitKey(){
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_layout_how_use_key);
            // The single yes button closes the dialog itself, so this variant takes no listener.
            mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            e.printStackTrace();;
            return null;
        }
    }

    public Dialog showDelAllDialog( View.OnClickListener listener){
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_layout_custom);
            // Both buttons share one listener, which has to check the clicked view's id.
            mDialog.findViewById(R.id.yes).setOnClickListener(listener);
            mDialog.findViewById(R.id.cancel).setOnClickListener(listener);
            mDialog.show();
            return mDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public Dialog showSendInfoDialog() {
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.BottomDialog);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_send_menu, null);
            mDialog.setContentView(contentView);
            // The params are read only after setContentView because a view inflated with a null
            // parent has none until it is attached; reading them earlier would throw and the
            // method would return null.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Full screen width plus bottom gravity makes this a bottom sheet. No click listeners
            // are wired here, so the returned dialog is the only handle for reaching its views.
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            mDialog.show();
            return mDialog;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public Dialog showOneButtonDialog( int msg, View.OnClickListener onClickListener){
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_layout_one_button);
            TextView tvContent = mDialog.findViewById(R.id.tv_content);
            Button yes = mDialog.findViewById(R.id.yes);
            // msg is a string resource id handed to setText(int); the button keeps its label from
            // the layout.
            tvContent.setText(msg);
            yes.setOnClickListener(onClickListener);
            mDialog.show();
            return mDialog;
        }catch (Exception e){
            return null;
        }
    }

    public Dialog showOneButtonDialog(String msg, int button, View.OnClickListener onClickListener){
        try {
            dismissDialog();
            dismissProgressDialog();
            if (mDialog != null && mDialog.isShowing()) {
                return null;
            }
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.dialog_layout_one_button);
            TextView tvContent = mDialog.findViewById(R.id.tv_content);
            Button yes = mDialog.findViewById(R.id.yes);
            tvContent.setText(msg);
            // A button value above 0 is a string resource id that replaces the layout's label; msg
            // here is plain text rather than an id.
            if (button > 0){
                yes.setText(button);
            }
            yes.setOnClickListener(onClickListener);
            mDialog.show();
            return mDialog;
        }catch (Exception e){
            return null;
        }
    }

}
