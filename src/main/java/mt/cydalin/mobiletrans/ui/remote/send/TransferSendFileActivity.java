/*
 * Shows the transfer code of a chosen task with a countdown of its remaining seconds, and copies
 * either the code or a share link built from the upload id to the clipboard. The task comes from
 * TaskManager by the KEY_INDEX extra. Remaining seconds per code are read from and written back to
 * the "code_map" map in SaveUtils, so a reopened screen resumes the countdown. A Handler runs the
 * once-a-second tick, and onDestroy cancels it before saving.
 */
package mt.cydalin.mobiletrans.ui.remote.send;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;

import mt.cydalin.baselibrary.utils.StringUtils;
import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.utils.SaveUtils;
import mt.cydalin.mobiletrans.common.utils.ToastUtil;
import mt.cydalin.mobiletrans.databinding.ActivityTransferSendFileBinding;
import mt.cydalin.mobiletrans.ui.base.BaseTitleActivity;
import mt.cydalin.mobiletrans.ui.remote.FilesSendFragment;
import mt.cydalin.mobiletrans.ui.remote.TaskInfo;
import mt.cydalin.mobiletrans.ui.remote.TaskManager;

public class TransferSendFileActivity extends BaseTitleActivity {

    public static final String KEY_INDEX = "KEY_INDEX";

    private ActivityTransferSendFileBinding binding;

    /**
     * Remaining seconds for the code; 600 shows as 10:00 when nothing is saved.
     */
    private int secondtime = 600;
    private String baseUrl = "http://www.share-host.example/f/";

    private String transCode = "";
    private String transUploadId = "";
    private HashMap<String, String> timeMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTransferSendFileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initToolBar(this, getString(R.string.connect_devices));

        if (getIntent() != null) {
            // Without a valid index, transCode and transUploadId stay empty.
            int index = getIntent().getIntExtra(KEY_INDEX, -1);
            if (index >= 0) {
                TaskInfo taskInfo = TaskManager.INSTANCE.getTaskList().get(index);
                transCode = taskInfo.getMTransCode();
                transUploadId = taskInfo.getMTransUploadId();
            }
        }

        timeMap = SaveUtils.getInstance(UIUtils.getContext()).getHashMapData("code_map", String.class);
        String time = timeMap.get(transCode);
        if (TextUtils.isEmpty(time)) {
            secondtime = 600;
        } else {
            // A saved value that cannot be parsed keeps the current 600; a negative one is raised
            // to 0 below.
            secondtime = StringUtils.toInt(time, secondtime);
        }
        if (secondtime < 0) {
            secondtime = 0;
        }

        initData();

        binding.llShare.setOnClickListener(view -> {
            String link = baseUrl + transUploadId;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", link);
            clipboard.setPrimaryClip(clip);
            ToastUtil.getInstance().show(UIUtils.getString(R.string.link_copy));
        });

        binding.tvCode.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", transCode);
            clipboard.setPrimaryClip(clip);
            ToastUtil.getInstance().show(UIUtils.getString(R.string.code_copy));
        });

    }

    private void initData() {
        showLoadingDialog();
        // The code is shown and the countdown starts only when SendInfo is set; the loading dialog
        // is dismissed one second later.
        if (FilesSendFragment.SendInfo != null) {
            runOnUiThread(() -> {
                handler.postDelayed(TransferSendFileActivity.this::dismissLoadingDialog, 1000);
                binding.tvCode.setText(transCode);
                handler.postDelayed(runnable, 1000);
            });
        }
    }

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each tick shows mm:ss, so 125 seconds reads "02:05". At zero the code turns red
                // and no further tick is scheduled; otherwise the count drops by one and the next
                // tick is posted one second later.
                if(secondtime < 0 ) {
                    binding.tvCode.setTextColor(Color.RED);
                    return;
                }
                binding.tvTime.setText(String.format( "%02d:%02d"
                        , secondtime / 60, secondtime%60));

                if(secondtime == 0) {
                    binding.tvCode.setTextColor(Color.RED);
                } else {
                    secondtime--;
                    handler.postDelayed(this,1000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before saving, so the saved count cannot change afterwards; it
        // is stored under the code for the next opening.
        handler.removeCallbacksAndMessages(null);
        timeMap.put(transCode, String.valueOf(secondtime));
        SaveUtils.getInstance(UIUtils.getContext()).putHashMapData("code_map", timeMap);
        super.onDestroy();
    }
}
