package mt.cydalin.mobiletrans.sparrow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import data_api.DataApi;

import cydalin.common.utils.NetUtils;
import cydalin.common.utils.UIUtils;
import cydalin.common.utils.Util;
import cydalin.common.utils.config.AppKeyAndIdConfig;

/**
 * 设置网络改变广播接收器,以上报baseinfo
 */
public class NetWorkStateReceiver extends BroadcastReceiver
{
    /**
     * Sends base info again on every broadcast it receives. A non-numeric APP_ID makes parseLong
     * throw here. The return code is dropped. The ninth argument is 64, as collectBaseInfo
     * passes.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 设置基础信息
        DataApi.data_base_info(AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID(), Long.parseLong(AppKeyAndIdConfig.getInstance().getAPP_ID()) ,
                Util.getVersionName(), Util.getCurrentTimeZone(), NetUtils.getIpAddress(UIUtils.getContext()), Util
                        .getDeviceDefaultLanguage(), Util.getPhoneBrand(), Util.getBuildVersion(), 64, Util
                        .getDeviceDefaultLanguage(), 0, "", "");
    }
}
