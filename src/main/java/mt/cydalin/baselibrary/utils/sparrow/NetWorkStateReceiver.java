/*
 * On every broadcast it receives, sends the device and app base info to DataApi again, without
 * reading the intent. It makes the same call as SparrowAnalytics.collectBaseInfo but passes 0
 * where that passes 64. It also skips the isHasSparrow check and ignores the result code.
 */
package mt.cydalin.baselibrary.utils.sparrow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import data_api.DataApi;

import mt.cydalin.baselibrary.config.AppKeyAndIdConfig;
import mt.cydalin.baselibrary.utils.NetUtils;
import mt.cydalin.baselibrary.utils.ToolUtil;
import mt.cydalin.baselibrary.utils.UIUtils;

public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * 接收手机中网络状态的切换
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Long.parseLong throws NumberFormatException if the app id is not a decimal number, and
        // nothing here catches it.
        DataApi.data_base_info(AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID(),
                Long.parseLong(AppKeyAndIdConfig.getInstance().getAPP_ID()),
                ToolUtil.getVersionName(),
                ToolUtil.getCurrentTimeZone(),
                NetUtils.getIpAddress(UIUtils.getContext()),
                ToolUtil.getDeviceDefaultLanguage(),
                ToolUtil.getPhoneBrand(),
                ToolUtil.getBuildVersion(),
                0,
                ToolUtil.getDeviceDefaultLanguage(),
                0L,
                "",
                ""
        );
    }
}
