/*
 * Analytics event names for the wifi band and for wifi create and connect attempts.
 */
package cydalin.wifi.management.wifi

object AnalyticsAction {
        const val WIFI_5G = "WIFI_5G"

        const val WIFI_2G = "WIFI_2G"

        const val WIFI_CREATE_TRY = "WIFI_CREATE_TRY"

        const val WIFI_CONNECT_TRY = "WIFI_CONNECT_TRY"

    }
