/*
 * Tracks received body bytes of VarLengthPackage packets and logs the current throughput each time
 * more than 5 MiB more has arrived since the last log. A type 3 header restarts the current
 * measuring window. Other package classes are ignored.
 */
package cydalin.data.transfer.management;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.base.BasePackage;

public class SpeedTrack {
    private long allSize;
    private long curSize;
    private long curTime = 0;
    private long allTime = 0;
    private long logTime = 0;
    private long preSize = 0;

    public void onRead(BasePackage basePackage) {
        if (basePackage instanceof VarLengthPackage) {
            VarLengthPackage varLengthPackage = (VarLengthPackage) basePackage;
            // Resets only the window (curSize and its start time); allSize and preSize keep
            // counting.
            if (varLengthPackage.getHeader().type == 3) {//复位
                curSize = 0;
                curTime = System.currentTimeMillis();
                allTime = System.currentTimeMillis();
                return;
            } else {
                curSize += varLengthPackage.getHeader().bodyLength;
                allSize += varLengthPackage.getHeader().bodyLength;
                // 5 * 1024 * 1024 is 5,242,880 bytes, so one log line per 5 MiB crossed.
                if (allSize - preSize > 5 * 1024 * 1024) {
                    preSize = allSize;
                    KLog.d("  speed = " + getSpeed(System.currentTimeMillis(), curTime, curSize) + "k/s");
                }
            }

        }
    }

    /**
     * Integer bytes per millisecond, which roughly matches the k/s label. Example: 1,048,576 bytes
     * over 1000 ms gives 1048.
     */
    public long getSpeed(long curTime, long beginTime, long length) {
        long timeInterval = curTime - beginTime;
        // Avoids division by zero when both times are equal.
        if (timeInterval == 0) {
            return 0;
        }
        return length / timeInterval;
    }
}
