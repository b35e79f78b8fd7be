package cydalin.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mt.cydalin.mobiletrans.R;

/**
 * Message dialog with a confirm button and, unless it is a one-button dialog, a cancel button
 * (layout dialog_view, or a caller's view holding the same ids). Confirm and Cancel are called
 * after the dialog is closed; the back key closes it like the cancel button. The callback may be
 * null. Nothing is shown for a null or finishing activity.
 */
public class CustomDialog {

    public interface MyDialogCallBack {
        void Confirm();

        void Cancel();
    }

    /**
     * Two buttons: yes and cancel.
     */
    public static void Show(Activity activity, int msgId, MyDialogCallBack callBack) {
        Show(activity, msgId, R.string.yes, R.string.cancel, callBack);
    }

    public static void Show(Activity activity, int msgId, int confirmId, int cancelId, MyDialogCallBack callBack) {
        if (activity == null) {
            return;
        }
        show(activity, activity.getString(msgId), confirmId, cancelId, false, null, callBack);
    }

    /**
     * With onlyConfirm true the cancel button is hidden.
     */
    public static void Show(Activity activity, int msgId, int confirmId, boolean onlyConfirm, MyDialogCallBack callBack) {
        if (activity == null) {
            return;
        }
        show(activity, activity.getString(msgId), confirmId, R.string.cancel, onlyConfirm, null, callBack);
    }

    public static void Show(Activity activity, String msg, int confirmId, boolean onlyConfirm, MyDialogCallBack callBack) {
        show(activity, msg, confirmId, R.string.cancel, onlyConfirm, null, callBack);
    }

    /**
     * Shows the caller's view, which must hold btnConfirm, btnCancel and tvDescription.
     */
    public static void Show(Activity activity, String msg, int confirmId, int cancelId, View view, MyDialogCallBack callBack) {
        show(activity, msg, confirmId, cancelId, false, view, callBack);
    }

    private static void show(Activity activity, String msg, int confirmId, int cancelId, boolean onlyConfirm,
                             View view, MyDialogCallBack callBack) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View contentView = view != null ? view
                : LayoutInflater.from(activity).inflate(R.layout.dialog_view, null);
        Dialog dialog = new Dialog(activity, R.style.Translucent_Dialog_DimEnabled);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvDescription = contentView.findViewById(R.id.tvDescription);
        tvDescription.setText(msg);
        Button btnConfirm = contentView.findViewById(R.id.btnConfirm);
        btnConfirm.setText(confirmId);
        Button btnCancel = contentView.findViewById(R.id.btnCancel);
        btnCancel.setText(cancelId);
        btnCancel.setVisibility(onlyConfirm ? View.GONE : View.VISIBLE);

        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (callBack != null) {
                callBack.Confirm();
            }
        });
        btnCancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (callBack != null) {
                callBack.Cancel();
            }
        });
        dialog.show();
    }
}
