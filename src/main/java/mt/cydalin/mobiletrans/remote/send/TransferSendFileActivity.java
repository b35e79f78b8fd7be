/*
 * Shows the transfer code of one upload task with a mm:ss countdown, and copies either a share
 * link or the code to the clipboard when tapped. The share link is built from the task's upload
 * id. The task is picked from TaskManager by the KEY_INDEX extra. The remaining seconds for each
 * code are saved to the persisted "code_map" in onDestroy and restored in onCreate, so reopening
 * resumes the countdown instead of restarting at 600. A Handler advances the countdown once per
 * second.
 */
package mt.cydalin.mobiletrans.remote.send;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.base.BaseTitleActivity;
import mt.cydalin.mobiletrans.databinding.ActivityTransferSendFileBinding;
import mt.cydalin.mobiletrans.remote.FilesSendFragment;
import mt.cydalin.mobiletrans.utils.ToastUtil;

import cydalin.common.utils.SaveUtils;
import cydalin.common.utils.StringUtils;
import cydalin.common.utils.UIUtils;
import cydalin.web.file.transfer.TaskInfo;
import cydalin.web.file.transfer.TaskManager;

public class TransferSendFileActivity extends BaseTitleActivity {
    private ActivityTransferSendFileBinding binding;
    /**
     * The extra holds a position in TaskManager's task list; a missing or out-of-range value
     * leaves the code and upload id empty.
     */
    public static final String KEY_INDEX = "KEY_INDEX";

    //倒计时时间
    private int secondtime = 600;
    /**
     * The share link is this prefix followed by transUploadId.
     */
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
        if (null != getIntent()) {
            int pos = getIntent().getIntExtra(KEY_INDEX, -1);
            if(pos>=0&&!TaskManager.INSTANCE.getTaskList().isEmpty()&&pos< TaskManager.INSTANCE.getTaskList().size())
            {
                TaskInfo taskInfo = TaskManager.INSTANCE.getTaskList().get(pos);
                transCode = taskInfo.getMTransCode();
                transUploadId = taskInfo.getMTransUploadId();
            }
        }
        timeMap = SaveUtils.getInstance(UIUtils.getContext()).getHashMapData("code_map", String.class);
        String date = timeMap.get(transCode);
        // With no saved value for this code, the countdown starts fresh at 600 seconds (10:00).
        if (TextUtils.isEmpty(date)) {
            secondtime=600;
        } else {
            secondtime = StringUtils.toInt(date,secondtime);
        }

        //否则兜底，直接显示0
        if(secondtime<0){
            // A saved negative value is clamped, so the display starts at 00:00 and the code turns
            // red on the first tick.
            secondtime=0;
        }
        initData();

        binding.llShare.setOnClickListener(v -> {
            sendDateCollectEvent("FileTransfer_Remote_Share","Click_Share_link","");
            String url = baseUrl + transUploadId;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", url);
            clipboard.setPrimaryClip(clip);
            ToastUtil.getInstance().show(UIUtils.getString(R.string.link_copy));
        });


        binding.tvCode.setOnClickListener(v -> {
            sendDateCollectEvent("FileTransfer_Remote_Share","Click_Digit_Key","");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", transCode);
            clipboard.setPrimaryClip(clip);
            ToastUtil.getInstance().show(UIUtils.getString(R.string.code_copy));
        });
    }

    private void initData() {
        showLoadingDialog();


        if (null != FilesSendFragment.SendInfo) {
            runOnUiThread(() -> {
                // The loading dialog is dismissed after one second, and the first countdown tick
                // is scheduled for the same moment.
                handler.postDelayed(()-> {
                    dismissLoadingDialog();

                }, 1000);
                binding.tvCode.setText(transCode);
                handler.postDelayed(runnable, 1000);
            });
        }
    }

    /**
     * Each tick shows the remaining time and then decrements it, for example 75 shows "01:15". At
     * 0 it shows 00:00, turns the code red and stops rescheduling, so secondtime ends at 0 rather
     * than below it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (secondtime < 0 ) {
                    binding.tvCode.setTextColor(Color.RED);
                    return;
                }
                binding.tvTime.setText(String.format("%02d:%02d", secondtime / 60, secondtime % 60));

                if (secondtime == 0) {
                    binding.tvCode.setTextColor(Color.RED);
                    return;
                }

                secondtime--;
                handler.postDelayed(this, 1000);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    Handler handler = new Handler();


    @Override
    protected void onDestroy() {
        // Pending ticks are removed first so none runs after destruction, then the remaining
        // seconds are saved under this code.
        handler.removeCallbacks(runnable);
        timeMap.put(transCode, String.valueOf(secondtime));
        SaveUtils.getInstance(UIUtils.getContext()).putHashMapData("code_map", timeMap);
        super.onDestroy();
    }
}
