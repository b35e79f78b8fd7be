/*
 * Wraps the DataApi statistics calls behind a lazily created singleton. init() runs first with the
 * storage directory, and collectBaseInfo() then reports app and device details. The collect
 * methods record experience records and events, and stop() shuts the SDK down. Each call checks
 * the integer code DataApi returns, treating 0 as success and any other value as failure. The
 * collect methods catch every exception, so a bad payload only produces a log line and never
 * reaches the caller.
 */
package mt.cydalin.mobiletrans.core.logic.sparrow;

import android.os.Build;

import data_api.DataApi;

import mt.cydalin.baselibrary.config.AppKeyAndIdConfig;
import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.FileUtils;
import mt.cydalin.mobiletrans.common.utils.NetUtils;
import mt.cydalin.mobiletrans.common.utils.Util;

import org.json.JSONObject;

/**
 * 数据统计管理类
 */
public class SparrowAnalytics {

    private static final String TAG = "SparrowAnalytics";
    private static SparrowAnalytics instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static SparrowAnalytics getInstance() {
        if (instance == null) {
            instance = new SparrowAnalytics();
        }
        return instance;
    }


    /**
     * Passes the app storage directory and a fixed product string, then logs the returned code and
     * hands it back unchanged so the caller can decide whether to continue.
     */
    public synchronized int init() {
        int sdk_init_code = DataApi.data_init(FileUtils.getStorageDir(), "MobileTrans");
        KLog.e(TAG, "init sdk code is " + sdk_init_code);
        return sdk_init_code;
    }

    public synchronized int collectBaseInfo() {
        // The arguments are positional and must stay in this order; the numeric literals and the
        // two trailing empty strings are passed through as they stand.
        int result = DataApi.data_base_info(AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID(),
                8156L, Util.getVersionName(), Util.getCurrentTimeZone(), NetUtils.getIpAddress(UIUtils.getContext()),
                Util.getDeviceDefaultLanguage(), Util.getPhoneBrand(), Util.getBuildVersion(),
                64, Util.getDeviceDefaultLanguage(), 0L, "", "");
        // Brand and model are attached as extra key/value fields after the base record, whatever
        // code data_base_info returned.
        DataApi.data_base_ext("device_brand", Build.BRAND);
        DataApi.data_base_ext("device_mode", Build.MODEL);

        // The log line builds its values by calling the same getters again and prints os_bit and
        // install_time as the literal 0.
        KLog.e(TAG, "base_info "
                + " pver--" + Util.getVersionName()
                + "--tzone--" + Util.getCurrentTimeZone()
                + "--ip--" + NetUtils.getIpAddress(UIUtils.getContext())
                + "--lang--" + Util.getDeviceDefaultLanguage()
                + "--os_name--" + Util.getPhoneBrand()
                + "--os_ver--" + Util.getBuildVersion()
                + "--os_bit--" + 0
                + "--os_lang--" + Util.getDeviceDefaultLanguage()
                + "--install_time--" + 0);

        if (result != 0) {
            KLog.e(TAG, "fail base_info code is " + result);
        } else {
            KLog.e(TAG, "base_info code is " + result);
        }
        return result;
    }

    /**
     * properties 按 键、值 交替排列
     */
    public void collectExperience(String category, String type, String... properties) {
        try {
            // Calling with no extra arguments gives an empty array, not null, so "{}" is sent.
            // Only an explicitly passed null array reaches the branch that sends an empty string.
            if (properties != null) {
                int length = properties.length;
                JSONObject jsonObject = new JSONObject();
                // Pairs are read two at a time, so ("mode","wifi","count","3") becomes
                // {"mode":"wifi","count":"3"}. A repeated key keeps its last value. An odd count
                // throws ArrayIndexOutOfBoundsException on the final key, the catch logs it, and
                // nothing is sent.
                for (int i = 0; i < length; i += 2) {
                    jsonObject.put(properties[i], properties[i + 1]);
                }
                int result = DataApi.data_experience(category, type, jsonObject.toString());

                if (result != 0) {
                    KLog.e(TAG, "fail data_experience: code is " + result + "--type--" + category + "--action--" + type + "--properties--" + jsonObject.toString());
                } else {
                    KLog.e(TAG, "data_experience: code is " + result + "--type--" + category + "--action--" + type + "--properties--" + jsonObject.toString());
                }

            } else {
                int result = DataApi.data_experience(category, type, "");
                if (result != 0) {
                    KLog.e(TAG, "fail data_experience: code is " + result + "--type--" + category + "--action--" + type);
                } else {
                    KLog.e(TAG, "data_experience: code is " + result + "--type--" + category + "--action--" + type);
                }
            }

        } catch (Exception e) {
            KLog.e(TAG, "data_experience: exception is " + e.getLocalizedMessage() + "--type--" + category);
            e.printStackTrace();
        }
    }


    public void collectEvent(String category, String action) {
        try {
            // The result code is ignored here; the event goes out with an empty label and value 0.
            DataApi.data_event(category, action, "", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void collectEvent(String category, String action, String label, long value) {
        try {
            int result = DataApi.data_event(category, action, label, value);
            if (result != 0) {
                KLog.e(TAG, "fail data_event code is " + result + "--type--" + category + "--action--" + action + "--label--" + label + "--value--" + value);
            } else {
                // Success is logged at verbose level and failure at error level, so only failures
                // show in an error-filtered log.
                KLog.v(TAG, "data_event code is " + result + "--type--" + category + "--action--" + action + "--label--" + label + "--value--" + value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void collectEvent(String category, String action, String label) {
        try {
            // Unlike the two-argument form, this one sends value 1 along with the label.
            int result = DataApi.data_event(category, action, label, 1L);
            if (result != 0) {
                KLog.e(TAG, "fail data_event code is " + result + "--type--" + category + "--action--" + action + "--label--" + label);
            } else {
                KLog.e(TAG, "data_event code is " + result + "--type--" + category + "--action--" + action + "--label--" + label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        KLog.e(TAG, "stop sdk");
        // The value 3000 is handed to data_stop as given; like init, this method is synchronized
        // on the instance.
        DataApi.data_stop(3000);
    }

}
