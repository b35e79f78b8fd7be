/*
 * Holds parsed billing-event settings: a free-trial offer, a buy offer, an alert, A/B test entries
 * and an optional nested activity block. If activity is non-null, the three getters read from it
 * and ignore the top-level fields. This holds even when the activity's own field is null. toString
 * goes through those getters, so it prints what callers actually receive. The nested static
 * classes are plain holders with public fields and no logic of their own.
 */
package com.cydalin.wutsapper.billing.event;

import java.util.List;

public class EventBean {

    /**
     * Read only while activity is null. setFree_trial_buy writes here regardless, so a value set
     * while activity exists is never returned.
     */
    private SkuBean free_trial_buy;
    private SkuBean buy;
    private AlertBean alert;
    public List<ABTestInfo> ab_test;

    /**
     * Once set, it overrides free_trial_buy, buy and alert for every getter.
     */
    public EventActivityBean activity;

    public SkuBean getFree_trial_buy() {
        // For example, activity present with activity.free_trial_buy null gives null here, with no
        // fall-back to the top-level field.
        return activity != null ? activity.free_trial_buy : free_trial_buy;
    }

    public SkuBean getBuy() {
        return activity != null ? activity.buy : buy;
    }

    public AlertBean getAlert() {
        return activity != null ? activity.alert : alert;
    }

    public void setFree_trial_buy(SkuBean free_trial_buy) {
        this.free_trial_buy = free_trial_buy;
    }

    public void setBuy(SkuBean buy) {
        this.buy = buy;
    }

    public void setAlert(AlertBean alert) {
        this.alert = alert;
    }

    @Override
    public String toString() {
        return "EventBean{" +
                "free_trial_buy=" + getFree_trial_buy() +
                ", buy=" + getBuy() +
                ", alert=" + getAlert() +
                ", ab_test=" + ab_test +
                '}';
    }

    public static class SkuBean {

        /**
         * sku_list : [{"sku":"SubWARealtimeOneMon","sku_off":99.3,"tag":"","button_text":"os:android,
         * language:en,text={{subName}}\\\\nStarting from RM450.0"},{"sku":"SubWAOneYear","sku_off":50,
         * "tag":"","button_text":"os:android,language:en,text={{subName}}\\\\nStarting from RM450.0"}]
         */
        public List<SkuInfo> sku_list;
        public String header_img;

        @Override
        public String toString() {
            return "SkuBean{" +
                    "sku_list=" + sku_list +
                    ", header_img='" + header_img + '\'' +
                    '}';
        }
    }

    public static class SkuInfo {

        /**
         * sku : SubWARealtimeOneMon
         * sku_off : 99.3
         * tag :
         * button_text : os:android,
         * language:en,text={{subName}}\\\\nStarting from RM450.0
         */

        public String sku;
        /**
         * Kept as a double so fractional values such as the sample's 99.3 survive parsing.
         */
        public double sku_off;
        public String tag;
        public String button_text;
        /**
         * Defaults to "-1" when the source leaves it unset, and is not printed by toString.
         */
        public String trial_tip = "-1";

        @Override
        public String toString() {
            return "SkuInfo{" +
                    "sku='" + sku + '\'' +
                    ", sku_off=" + sku_off +
                    ", tag='" + tag + '\'' +
                    ", button_text='" + button_text + '\'' +
                    '}';
        }
    }

    public static class AlertBean {

        /**
         * start_alert_count : 1
         * sku_off : 49.3
         * id : 3
         */

        public int start_alert_count;
        public String alert_url;
        public String sku;
        public double sku_off;
        public int id;
        public String header_img;
        /**
         * Defaults to 0 and, like check_purchased's absence from toString suggests, is not
         * included in the printed form.
         */
        public int check_purchased = 0;

        @Override
        public String toString() {
            return "AlertBean{" +
                    "start_alert_count=" + start_alert_count +
                    ", alert_url='" + alert_url + '\'' +
                    ", sku='" + sku + '\'' +
                    ", sku_off=" + sku_off +
                    ", id=" + id +
                    ", header_img='" + header_img + '\'' +
                    '}';
        }
    }

    public static class ABTestInfo {

        /**
         * Both fields default to non-null values, so an entry with nothing set prints test_id=''
         * and plan=0.
         */
        public String test_id = "";
        public int plan = 0;

        @Override
        public String toString() {
            return "ABTestInfo{" +
                    "test_id='" + test_id + '\'' +
                    ", plan=" + plan +
                    '}';
        }
    }

    /**
     * Carries the same three blocks as EventBean plus new_alert. new_alert has no top-level
     * counterpart or getter and is reached only as activity.new_alert.
     */
    public static class EventActivityBean {
        public SkuBean free_trial_buy;
        public SkuBean buy;
        public AlertBean alert;
        public NewAlertBean new_alert;

        @Override
        public String toString() {
            return "EventBean{" +
                    "free_trial_buy=" + free_trial_buy +
                    ", buy=" + buy +
                    ", alert=" + alert +
                    ", new_alert=" + new_alert +
                    '}';
        }
    }


    public static class NewAlertBean {
        public NewVersionBean new_version;

        @Override
        public String toString() {
            return "NewAlertBean{" +
                    "new_version=" + new_version +
                    '}';
        }
    }

    /**
     * Every field, id included, is a String, so all values are kept exactly as text.
     */
    public static class NewVersionBean {
        public String id;
        public String image;
        public String title;
        public String body;
        public String button_text;
        public String version;
        public String mod;

        @Override
        public String toString() {
            return "NewVersionBean{" +
                    "id=" + id +
                    ", image='" + image + '\'' +
                    ", title='" + title + '\'' +
                    ", body='" + body + '\'' +
                    ", button_text='" + button_text + '\'' +
                    ", version='" + version + '\'' +
                    ", mod='" + mod + '\'' +
                    '}';
        }
    }

}
