/*
 * Activity that supplies its screen layout resource to the base class and exposes two public
 * string key constants.
 */
package mt.cydalin.mobiletrans.ui.connect;

import android.widget.ImageView;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.base.BaseActivity;

public class DownloadFileActivity extends BaseActivity {


    public static final String TASKTYPE = "TASKTYPE";
    public static final String TASKINFOFLAG = "TASKINFO";

    ImageView mIvClose;

    public int getLayoutId() {
        return R.layout.activity_download_file;
    }
}
