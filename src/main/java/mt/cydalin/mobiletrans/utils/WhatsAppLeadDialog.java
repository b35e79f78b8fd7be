/*
 * Full-screen dialog that shows four HTML-formatted chat backup and restore guide lines. It closes
 * through the OK button, a tap on the main background view or a touch outside, while taps on the
 * inner content container are absorbed.
 */
package mt.cydalin.mobiletrans.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mt.cydalin.mobiletrans.R;

public class WhatsAppLeadDialog extends Dialog {
    public WhatsAppLeadDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_dialog_whatsapp_backup_lead);
        Window window = getWindow();
        if (window != null) {
            // The window is stretched to match the parent in both directions and centred so the
            // background view can cover the screen.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            // Applies the changed attributes to the window.
            onWindowAttributesChanged(params);
        }
        setCanceledOnTouchOutside(true);
        findViewById(R.id.dialogOk).setOnClickListener((v) -> dismiss());
        // Consume clicks on the content so they don't reach the dismissing background
        findViewById(R.id.view_dialog_contain).setOnClickListener(v-> {

        });
        // A tap on the outer view dismisses the dialog, which is why the inner container needs its
        // own listener.
        findViewById(R.id.view_dialog_main).setOnClickListener(v-> dismiss());
        TextView tvGuide1 = findViewById((R.id.tvBackupGuide1));
        TextView tvGuide2 = findViewById((R.id.tvBackupGuide2));
        TextView tvGuide3 = findViewById((R.id.tvBackupGuide3));
        TextView tvGuide4 = findViewById((R.id.tvBackupGuide4));
        // Each string resource is parsed as HTML so its markup shows as styled text.
        tvGuide1.setText(Html.fromHtml(getContext().getResources().getString(R.string.backup_and_restore_chat_history_guide_1)));

        tvGuide2.setText(Html.fromHtml(getContext().getResources().getString(R.string.backup_and_restore_chat_history_guide_2)));

        tvGuide3.setText(Html.fromHtml(getContext().getResources().getString(R.string.backup_and_restore_chat_history_guide_3)));

        tvGuide4.setText(Html.fromHtml(getContext().getResources().getString(R.string.backup_and_restore_chat_history_guide_4)));
    }

}
