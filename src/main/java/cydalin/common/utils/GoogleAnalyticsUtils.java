package cydalin.common.utils;

import cydalin.common.klog.KLog;

/**
 * The Google Analytics side of the app's events. The build has no Google Analytics client
 * (play-services-analytics without its implementation), so an event is written to the log.
 */
public class GoogleAnalyticsUtils {

    public static void sendDateCollectEvent(String category, String action, String label) {
        KLog.d("GoogleAnalytics", "event category--" + category + "--action--" + action + "--label--" + label);
    }
}
