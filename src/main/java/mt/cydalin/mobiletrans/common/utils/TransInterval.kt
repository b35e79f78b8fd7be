/*
 * Maps raw integer measurements to fixed bucket labels, with one stateless function per metric.
 * Each function tests inclusive ranges from smallest to largest and returns the first match. A
 * value outside every listed range gets a catch-all label.
 */
package mt.cydalin.mobiletrans.common.utils

object TransInterval {

    /**
     * 连接时间
     */
    fun getConnectTime(time: Int): String {
        // Anything below 0 or above 30 falls to the else branch and gets "Other". For example,
        // 45 gives "Other".
        var interval = ""
        if (time in 0..10) {
            interval = "0-10s"
        } else if (time in 11..20) {
            interval = "10-20s"
        } else if (time in 21..30) {
            interval = "20-30s"
        } else {
            interval = "Other"
        }
        return interval
    }

    /**
     * 设备存储空间区间 单位为G
     */
    fun getDeviceSpaceInterval(size: Int): String {
        // Sizes are whole gigabytes: 200 falls in 129..256 and returns "128G-256G", while 300
        // passes every range and returns "256+".
        var interval = ""
        if (size in 0..16) {
            interval = "0-16G"
        } else if (size in 17..32) {
            interval = "16-32G"
        } else if (size in 33..64) {
            interval = "32-64G"
        } else if (size in 65..128) {
            interval = "64G-128G"
        } else if (size in 129..256) {
            interval = "128G-256G"
        } else {
            interval = "256+"
        }
        return interval
    }

    /**
     * 传输数据空间区间 单位为M
     */
    fun getTransSpaceInterval(size: Int): String {
        // Sizes are megabytes. The value 10 sits in both of the first two ranges and the earlier
        // check wins, so 10 gives "0-10M" and the second branch only takes 11 to 100. Labels step
        // by 1024, so 1500 gives "1G-2G", and anything above 5120 gives "Other".
        var interval = ""
        if (size in 0..10) {
            interval = "0-10M"
        } else if (size in 10..100) {
            interval = "10M-100M"
        } else if (size in 101..300) {
            interval = "100M-300M"
        } else if (size in 301..500) {
            interval = "300-500M"
        } else if (size in 501..1024) {
            interval = "500M-1G"
        } else if (size in 1025..2048) {
            interval = "1G-2G"
        } else if (size in 2049..3072) {
            interval = "2G-3G"
        } else if (size in 3073..4096) {
            interval = "3G-4G"
        } else if (size in 4097..5120) {
            interval = "4G-5G"
        } else {
            interval = "Other"
        }
        return interval
    }

    /**
     * 传输时间区间 单位为秒
     */
    fun getTransTimeInterval(time: Int): String {
        // Times are seconds: 90 lies in 61..300 and returns "1m-5m", and anything past 14400,
        // which is four hours, gives "Other".
        var interval = ""
        if (time in 0..30) {
            interval = "0-30s"
        } else if (time in 31..60) {
            interval = "30s-1m"
        } else if (time in 61..300) {
            interval = "1m-5m"
        } else if (time in 301..600) {
            interval = "5m-10m"
        } else if (time in 601..1800) {
            interval = "10m-30m"
        } else if (time in 1801..3600) {
            interval = "30m-1h"
        } else if (time in 3601..7200) {
            interval = "1h-2h"
        } else if (time in 7201..10800) {
            interval = "2h-3h"
        } else if (time in 10801..14400) {
            interval = "3h-4h"
        } else {
            interval = "Other"
        }
        return interval
    }

    /**
     * 传输速度区间
     */
    fun getTransSpeed(time: Long): String {
        // Each label bound is the range bound divided by 1024, so 1500 lands in 1025..2048 and
        // returns "1-2m/s". Every range after the first is an Int range tested against the Long
        // argument, and values above 5120 give "Other".
        var interval = ""
        if (0L.rangeTo(512) ?.contains(time)!!) {
            interval = "0-0.5m/s"
        } else if (513.rangeTo(1024) ?.contains(time)!!) {
            interval = "0.5-1m/s"
        } else if (1025.rangeTo(2048) ?.contains(time)!!) {
            interval = "1-2m/s"
        } else if (2049.rangeTo(3072) ?.contains(time)!!) {
            interval = "2-3m/s"
        } else if (3073.rangeTo(4096) ?.contains(time)!!) {
            interval = "3-4m/s"
        } else if (4097.rangeTo(5120) ?.contains(time)!!) {
            interval = "4-5m/s"
        } else {
            interval = "Other"
        }
        return interval
    }
}
