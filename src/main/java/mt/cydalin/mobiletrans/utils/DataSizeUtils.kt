/*
 * Maps a count or a byte size onto a short range label by testing upper bounds in rising order and
 * returning the first match. Each bound is inclusive, and anything at or below zero lands in the
 * lowest bucket.
 */
package mt.cydalin.mobiletrans.utils

object DataSizeUtils {


    /**
     * Labels ending in P name count ranges, and the lowest label shows only its upper bound; for
     * example 1000 gives 500~1000P and 1001 gives 1000P+.
     */
    fun getAmountInvert1(amount: Int): String {
        var des = ""
        if (amount <= 500) {
            des = "500P"
        } else if (amount <= 1000) {
            des = "500~1000P"
        } else {
            des = "1000P+"
        }
        return des;
    }

    fun getAmountInvert2(amount: Int): String {
        var des = ""
        if (amount <= 500) {
            des = "500P"
        } else if (amount <= 1500) {
            des = "500~1500P"
        } else if (amount <= 3000) {
            des = "1500~3000P"
        } else {
            des = "3000P+"
        }
        return des;
    }

    fun getAmountInvert3(amount: Int): String {
        var des = ""
        if (amount <= 100) {
            des = "100P"
        } else if (amount <= 200) {
            des = "100~200P"
        } else if (amount <= 500) {
            des = "200~500P"
        } else {
            des = "500P+"
        }
        return des;
    }

    fun getAmountInvert4(amount: Int): String {
        var des = ""
        if (amount <= 20) {
            des = "20P"
        } else if (amount <= 50) {
            des = "20~50P"
        } else {
            des = "50P+"
        }
        return des;
    }

    fun getAmountInvert5(amount: Int): String {
        var des = ""
        if (amount <= 100) {
            des = "100P"
        } else if (amount <= 500) {
            des = "100~500P"

        } else if (amount <= 1000) {
            des = "500~1000P"

        } else {
            des = "1000P+"
        }
        return des;
    }


    fun getSizeInvert1(size: Long): String {
        var des = ""
        // 500 * 1024 is computed as Int, giving 512000, and is then widened to Long for the
        // comparison with size.
        if (size <= 500 * 1024) {
            des = "500K"
        } else if (size <= 1024 * 1024) {
            des = "500K~1M"
        } else if (size <= 1024 * 1024 * 5) {
            des = "1~5M"
        } else {
            des = "5M+"
        }
        return des;
    }

    fun getSizeInvert2(size: Long): String {
        var des = ""
        // 1024 * 1024 * 1024 is 1073741824, still inside Int range; the next bounds switch to
        // 1024L because five times that would exceed Int before the comparison.
        if (size <= 1024 * 1024 * 1024) {
            des = "1G"
        } else if (size <= 1024L * 1024 * 1024 * 5) {
            des = "1~5G"
        } else if (size <= 1024L * 1024 * 1024 * 10) {
            des = "5~10G"
        } else {
            des = "10G+"
        }
        return des;
    }

    fun getSizeInvert3(size: Long): String {
        var des = ""
        // 500 * 1024 * 1024 is 524288000, which fits in Int, so no Long literal is needed here.
        if (size <= 500 * 1024 * 1024) {
            des = "500M"
        } else if (size <= 1024 * 1024 * 1024) {
            des = "500M~1G"
        } else {
            des = "1G+"
        }
        return des;
    }

}
