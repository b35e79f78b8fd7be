/*
 * Sends app analytics to two backends, the DataApi library and the Sensors Data SDK, each switched
 * on or off by an AppKeyAndIdConfig flag. init() hands DataApi a storage directory and an app
 * name. collectBaseInfo() sends the device and app details, collectExperience and collectEvent
 * report single events, and stop() shuts DataApi down. For Sensors each event becomes a JSONObject
 * holding action and label, while DataApi gets the same values as separate arguments.
 * collectExperience works on GlobalExecutorService; the collectEvent overloads run on the caller's
 * thread.
 */
package mt.cydalin.baselibrary.utils.sparrow;

import android.os.Build;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import data_api.DataApi;

import mt.cydalin.baselibrary.config.AppKeyAndIdConfig;
import mt.cydalin.baselibrary.utils.FileUtils;
import mt.cydalin.baselibrary.utils.GlobalExecutorService;
import mt.cydalin.baselibrary.utils.NetUtils;
import mt.cydalin.baselibrary.utils.ToolUtil;
import mt.cydalin.baselibrary.utils.UIUtils;
import mt.cydalin.baselibrary.utils.klog.KLog;

import org.json.JSONObject;

public class SparrowAnalytics {

    private static final String TAG = "SparrowAnalytics";

    private static SparrowAnalytics instance;

    /**
     * Created on the first call; later calls return that same object.
     */
    public static SparrowAnalytics getInstance() {
        if (instance == null) {
            instance = new SparrowAnalytics();
        }
        return instance;
    }

    /**
     * The return code from data_init is only logged, never acted on.
     */
    public synchronized void init() {
        int initCount = DataApi.data_init(FileUtils.getStorageDir(), "Wutsapper");
        KLog.e(TAG, "init sdk code is " + initCount);
    }

    public synchronized void collectBaseInfo() {
        // Nothing is sent when Sparrow is turned off in the config.
        if (AppKeyAndIdConfig.getInstance().isHasSparrow()) {
            // The arguments follow the order the log below labels them: track id, product id,
            // version, time zone, IP, language, OS name, OS version, bit width, OS language and
            // install time, then two empty strings. parseLong throws if the app id is not numeric.
            int baseInfoCode = DataApi.data_base_info(AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID(),
                    Long.parseLong(AppKeyAndIdConfig.getInstance().getAPP_ID()),
                    ToolUtil.getVersionName(),
                    ToolUtil.getCurrentTimeZone(),
                    NetUtils.getIpAddress(UIUtils.getContext()),
                    ToolUtil.getDeviceDefaultLanguage(),
                    ToolUtil.getPhoneBrand(),
                    ToolUtil.getBuildVersion(),
                    64,
                    ToolUtil.getDeviceDefaultLanguage(),
                    0L,
                    "",
                    ""
            );

            // Brand and model are attached as extra key/value pairs after the base record.
            DataApi.data_base_ext("device_brand", Build.BRAND);
            DataApi.data_base_ext("device_mode", Build.MODEL);
            KLog.e(TAG,
                    "base_info " + "trackId--" + AppKeyAndIdConfig.getInstance().getSPARROW_TRACKID() +
                            "--pid--" + AppKeyAndIdConfig.getInstance().getAPP_ID() +
                            "--pver--" + ToolUtil.getVersionName() +
                            "--tzone--" + ToolUtil.getCurrentTimeZone() +
                            "--ip--" + NetUtils.getIpAddress(UIUtils.getContext()) +
                            "--lang--" + ToolUtil.getDeviceDefaultLanguage() +
                            "--os_name--" + ToolUtil.getPhoneBrand() +
                            "--os_ver--" + ToolUtil.getBuildVersion() +
                            "--os_bit--" + 0 +
                            "--os_lang--" + ToolUtil.getDeviceDefaultLanguage() +
                            "--install_time--" + 0);
            // A nonzero code is logged as a failure and zero as success; the method goes on the
            // same way in both cases.
            if (baseInfoCode != 0) {
                KLog.e(TAG, "fail base_info code is " + baseInfoCode);
            } else {
                KLog.e(TAG, "base_info code is " + baseInfoCode);
            }
        }

    }


    /**
     * label is read as alternating key and value pairs, e.g. ("page","home","from","menu") gives
     * {"page":"home","from":"menu"}. With an odd count, label[i + 1] runs past the end and the
     * exception is caught below, so nothing is sent.
     */
    public void collectExperience(String type, String action, String... label) {
        // The task runs on the executor, so the caller is not blocked; exceptions are logged
        // inside the task and never reach the caller.
        GlobalExecutorService.execute(() -> {
            try {
                // A call with no labels passes an empty array, not null, so it takes this branch
                // and sends the label "{}"; only an explicit null reaches the else branch.
                if (label != null) {
                    int lengthLabel = label.length;
                    JSONObject labelProperties = new JSONObject();
                    for (int i = 0; i < lengthLabel; i = i + 2) {
                        labelProperties.put(label[i], label[i + 1]);
                    }

                    JSONObject properties = new JSONObject();
                    properties.put("action", action);
                    // Sensors receives the label as JSON text in a string property, not as a
                    // nested object.
                    properties.put("label", labelProperties.toString());
                    if (AppKeyAndIdConfig.getInstance().isHasShenCe()) {
                        SensorsDataAPI.sharedInstance().track(type, properties);
                    }
                    if (AppKeyAndIdConfig.getInstance().isHasSparrow()) {
                        // DataApi receives the same JSON text; only the log message depends on
                        // whether the return value is zero.
                        int countEvent = DataApi.data_experience(type, action, labelProperties.toString());
                        if (countEvent != 0) {
                            KLog.d(TAG, "data_experience: upload count is " + countEvent + "--type--" + type + "--action--" + action + "--properties--" + properties.toString());
                        } else {
                            KLog.d(TAG, "data_experience:  had been add --type--" + type + "--action--" + action + "--properties--" + properties.toString());
                        }
                    }
                } else {
                    // With no label array, both backends get an empty label.
                    JSONObject properties = new JSONObject();
                    properties.put("action", action);
                    properties.put("label", "");
                    if (AppKeyAndIdConfig.getInstance().isHasShenCe()) {
                        SensorsDataAPI.sharedInstance().track(type, properties);
                    }
                    if (AppKeyAndIdConfig.getInstance().isHasSparrow()) {
                        int countEvent = DataApi.data_experience(type, action, "");
                        if (countEvent != 0) {
                            KLog.d(TAG, "data_experience: upload count is " + countEvent + "--type--" + type + "--action--" + action);
                        } else {
                            KLog.d(TAG, "data_experience: had been add --type--" + type + "--action--" + action);
                        }
                    }
                }
            } catch (Exception e) {
                KLog.e(TAG, "data_experience: exception is " + e.getLocalizedMessage() + "--type--" + type);
                e.printStackTrace();
            }
        });
    }


    /**
     * Sends an empty label and a value of 0 to DataApi and ignores its return code.
     */
    public void collectEvent(String type, String action) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("action", action);
            properties.put("label", "");
            if (AppKeyAndIdConfig.getInstance().isHasShenCe()) {
                SensorsDataAPI.sharedInstance().track(type, properties);
            }
            if (AppKeyAndIdConfig.getInstance().isHasSparrow()) {
                DataApi.data_event(type, action, "", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void collectEvent(String type, String action, String label, long value) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("action", action);
            properties.put("label", label);
            // Sensors gets value as a numeric property; DataApi gets the same number as its last
            // argument.
            properties.put("value", value);
            if (AppKeyAndIdConfig.getInstance().isHasShenCe()) {
                SensorsDataAPI.sharedInstance().track(type, properties);
            }
            if (AppKeyAndIdConfig.getInstance().isHasSparrow()) {
                int countEvent = DataApi.data_event(type, action, label, value);
                if (countEvent != 0) {
                    KLog.e(TAG, "data_experience: upload count is " + countEvent + "--type--" + type + "--action--" + action + "--label--" + label + "--value--" + value);
                } else {
                    KLog.v(TAG, "data_experience: had been add  --type--" + type + "--action--" + action + "--label--" + label + "--value--" + value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sensors gets no value property here, while DataApi is always passed 1 as the value.
     */
    public void collectEvent(String type, String action, String label) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("action", action);
            properties.put("label", label);
            if (AppKeyAndIdConfig.getInstance().isHasShenCe()) {
                SensorsDataAPI.sharedInstance().track(type, properties);
            }
            if (AppKeyAndIdConfig.getInstance().isHasSparrow()) {
                int countEvent = DataApi.data_event(type, action, label, 1);
                if (countEvent != 0) {
                    KLog.e(TAG, "data_experience: upload count is " + countEvent + "--type--" + type + "--action--" + action + "--label--" + label);
                } else {
                    KLog.e(TAG, "data_experience: had been add  --type--" + type + "--action--" + action + "--label--" + label);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized like init and collectBaseInfo, so it cannot overlap with either on this
     * instance.
     */
    public synchronized void stop() {
        KLog.e(TAG, "stop sdk");
        DataApi.data_stop(3000);
    }
}
