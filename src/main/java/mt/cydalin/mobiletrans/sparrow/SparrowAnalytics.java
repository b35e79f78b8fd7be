/*
 * Wraps the DataApi reporting calls in a singleton returned by getInstance. init passes the
 * storage directory to DataApi.data_init, collectBaseInfo sends app and device base info plus
 * brand and model extras, the collect methods send experience records and events, and stop ends
 * the SDK. Each collect method also passes type and action to
 * DataAnalyticsUtil.INSTANCE.sendDateCollectEvent, so one call feeds both sinks. init,
 * collectBaseInfo and stop are synchronized, and the first two return the SDK code, with nonzero
 * treated as failure. The collect methods are unsynchronized, catch any exception and only log or
 * print it.
 */
package mt.cydalin.mobiletrans.sparrow;

import android.os.Build;

import data_api.DataApi;

import org.json.JSONObject;

import cydalin.common.klog.KLog;
import cydalin.common.utils.DataAnalyticsUtil;
import cydalin.common.utils.FileUtils;
import cydalin.common.utils.NetUtils;
import cydalin.common.utils.UIUtils;
import cydalin.common.utils.Util;
import cydalin.common.utils.config.AppKeyAndIdConfig;
import cydalin.data.transfer.management.TransferManagementConstant;

/**
 * 数据统计-雀鸟
 */
public class SparrowAnalytics
{
    private static final String TAG = "SparrowAnalytics";
    /**
     * Created by the first getInstance call and then reused for every later one.
     */
    private static SparrowAnalytics instance;

    /**
     * 获取SparrowAnalytics实例
     *
     * @return
     */
    public static SparrowAnalytics getInstance()
    {
        if(instance == null)
        {
            instance = new SparrowAnalytics();
        }
        return instance;
    }

    /**
     * 初始化SDK
     * @return
     */
    public synchronized int init()
    {
        // 获取存储目录
        String data_path = FileUtils.getStorageDir();
        // The SDK's result code is logged and returned as is, and this method takes no other
        // action on failure.
        int initResult = DataApi.data_init(data_path, "MobileTrans");

        KLog.e(TAG, "init sdk code is " + initResult);
        return initResult;
    }

    /**
     * 上报基础信息
     * @return
     */
    public synchronized int collectBaseInfo()
    {
        // 设置基础信息
        int base_info_result = DataApi.data_base_info(AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID(), TransferManagementConstant.SPARROW_PID,
                Util.getVersionName(), Util.getCurrentTimeZone(), NetUtils.getIpAddress(UIUtils.getContext()), Util
                        .getDeviceDefaultLanguage(), Util.getPhoneBrand(), Util.getBuildVersion(), 64, Util
                        .getDeviceDefaultLanguage(), 0, "", "");

        // These extras are sent whether or not data_base_info succeeded, since its result is only
        // checked after them.
        DataApi.data_base_ext("device_brand", Build.BRAND);
        DataApi.data_base_ext("device_mode", Build.MODEL);

        // 打印测试信息
        KLog.e(TAG, "base_info  " + "pver-" + "-" + Util.getVersionName() + "--" + "tzone-" + "-" + Util
                .getCurrentTimeZone() + "--" + "ip-" + "-" + NetUtils.getIpAddress(UIUtils.getContext()) + "--" + "lang-" + "-" + Util
                .getDeviceDefaultLanguage() + "--" + "os_name-" + "-" + Util.getPhoneBrand() + "--" + "os_ver-" + "-" + Util
                .getBuildVersion() + "--" + "os_bit-" + "-" + 0 + "--" + "os_lang-" + "-" + Util
                .getDeviceDefaultLanguage() + "--" + "install_time-" + "-" + 0);

        // 判断基础信息上报是否成功
        if(base_info_result!= 0)
        {
            // Both branches return the same code, and only the log text separates a nonzero
            // failure from 0.
            KLog.e(TAG, "fail base_info code is " + base_info_result);
            return base_info_result;
        }
        else
        {
            KLog.e(TAG, "base_info code is " + base_info_result);
            return base_info_result;
        }
    }

    /**
     * 上报体验数据
     * @param type       类型
     * @param action     UI名称
     * @param properties 成对的键值属性
     */
    public void collectExperience(String type, String action, String... properties)
    {
        try
        {
            // properties is null only when a caller passes null explicitly. Calling with no extra
            // arguments gives an empty array, which takes this branch and sends "{}" rather than
            // an empty string.
            if(properties != null)
            {
                int size = properties.length;

                JSONObject json = new JSONObject();

                // Arguments are read as key, value pairs, so ("page","home","from","menu") becomes
                // {"page":"home","from":"menu"}. With an odd count such as 3, i reaches 2 and
                // properties[3] throws, so nothing is sent. A repeated key keeps its last value,
                // and a null value removes the key.
                for(int i = 0; i < size; i += 2)
                {
                    json.put(properties[i], properties[i + 1]);
                }
                // DataAnalyticsUtil gets the record first, and if it throws, data_experience is
                // skipped.
                DataAnalyticsUtil.INSTANCE.sendDateCollectEvent(type, action, json.toString());
                int date_experience_result = DataApi.data_experience(type, action, json.toString());
                if(date_experience_result != 0)
                {
                    KLog.e(TAG, "fail data_experience: code is " + date_experience_result + "--type-" + "-" + type + "--action-" + "-" + action + "--properties-" + "-" + json
                            .toString());
                }
                else
                {
                    KLog.e(TAG, "data_experience: code is " + date_experience_result + "--type-" + "-" + type + "--action-" + "-" + action + "--properties-" + "-" + json
                            .toString());
                }
            }
            else
            {

                DataAnalyticsUtil.INSTANCE.sendDateCollectEvent(type, action, "");
                int date_experience_result = DataApi.data_experience(type, action, "");
                if(date_experience_result != 0)
                {
                    KLog.e(TAG, "fail data_experience: code is " + date_experience_result + "--type-" + "-" + type + "--action-" + "-" + action);
                }
                else
                {
                    KLog.e(TAG, "data_experience: code is " + date_experience_result + "--type-" + "-" + type + "--action-" + "-" + action);
                }
            }

        }
        catch(Exception ex)
        {
            KLog.e(TAG, "data_experience: exception is " + ex.getLocalizedMessage() + "--type-" + "-" + type);
            ex.printStackTrace();
        }

    }

    /**
     *
     * @param type       事件类型
     * @param action     事件动作
     */
    public void collectEvent(String type, String action)
    {
        try
        {
            // This overload checks no result and logs nothing, and DataApi gets an empty label and
            // value 0.
            DataAnalyticsUtil.INSTANCE.sendDateCollectEvent(type, action, "");

            DataApi.data_event(type, action, "", 0);

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     *
     * @param type       事件类型
     * @param action     事件动作
     * @param label      事件标签
     * @param value      事件值
     */
    public void collectEvent(String type, String action, String label, long value)
    {
        try
        {
            // Only the value is wrapped as JSON for DataAnalyticsUtil, so 5 gives {"value":5}. The
            // label goes only to DataApi.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", value);
            DataAnalyticsUtil.INSTANCE.sendDateCollectEvent(type, action, jsonObject.toString());
            int event_result = DataApi.data_event(type, action, label, value);
            if(event_result != 0)
            {
                KLog.e(TAG, "fail data_event code is " + event_result + "--type-" + "-" + type + "--action-" + "-" + action + "--label-" + "-" + label + "--value-" + "-" + value);
            }
            else
            {
                // Success is logged at verbose level here, unlike the error-level success logs
                // elsewhere in this class.
                KLog.v(TAG, "data_event code is " + event_result + "--type-" + "-" + type + "--action-" + "-" + action + "--label-" + "-" + label + "--value-" + "-" + value);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     *
     * @param type       事件类型
     * @param action     事件动作
     * @param label      事件标签
     */
    public void collectEvent(String type, String action, String label)
    {
        try
        {
            // This overload fixes the value at 1.
            int event_result = DataApi.data_event(type, action, label, 1);
            if(event_result != 0)
            {
                KLog.e(TAG, "fail data_event code is " + event_result + "--type-" + "-" + type + "--action-" + "-" + action + "--label-" + "-" + label);
            }
            else
            {
                KLog.e(TAG, "data_event code is " + event_result + "--type-" + "-" + type + "--action-" + "-" + action + "--label-" + "-" + label);
            }
            // Here DataAnalyticsUtil runs after DataApi and receives the raw label, so an
            // exception from data_event skips it.
            DataAnalyticsUtil.INSTANCE.sendDateCollectEvent(type, action, label);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 停止SDK
     */
    public synchronized void stop()
    {
        KLog.e(TAG, "stop sdk");

        // This method is synchronized like init and collectBaseInfo, so it cannot overlap either
        // of them on this instance.
        DataApi.data_stop(3000);

    }


}
