/*
 * Responds to every broadcast it gets by sending app id, version, time zone, IP address, language,
 * brand and OS version to DataApi.data_base_info, without reading the intent.
 */
package mt.cydalin.mobiletrans.core.logic.sparrow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import data_api.DataApi;

import mt.cydalin.baselibrary.config.AppKeyAndIdConfig;
import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.common.utils.NetUtils;
import mt.cydalin.mobiletrans.common.utils.Util;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Long.parseLong throws NumberFormatException when the configured app id isn't a decimal
        // number, which stops the call from being made.
        DataApi.data_base_info(AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID(), Long.parseLong(AppKeyAndIdConfig.getInstance().getAPP_ID()),
                Util.getVersionName(), Util.getCurrentTimeZone(), NetUtils.getIpAddress(UIUtils.getContext()),
                Util.getDeviceDefaultLanguage(), Util.getPhoneBrand(), Util.getBuildVersion(), 0, Util.getDeviceDefaultLanguage(),
                0L, "", "");
    }
}
