/*
 * Measures transfer rate from received packages. A file-info package starts a new measurement;
 * every other package adds its body length. Each time more than 5 MiB more have arrived in total,
 * the rate since the last file-info package is logged.
 */
package mt.cydalin.mobiletrans.core.net.protocol;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.net.base.BasePackage;

public class SpeedTrack {

    private long curSize;
    private long curTime = 0;
    private long allSize;
    private long allTime = 0;
    private long logTime = 0;
    private long preSize = 0;


    public void onRead(BasePackage data) {
        if (data instanceof VarLengthPackage) {
            VarLengthPackage varLengthPackage = (VarLengthPackage) data;
            if (varLengthPackage.getHeader().type == ProtocolConstants.TYPE_FILE_INFO) {
                curSize = 0;
                curTime = System.currentTimeMillis();
                allTime = System.currentTimeMillis();
            } else {
                curSize += varLengthPackage.getHeader().bodyLength;
                allSize += varLengthPackage.getHeader().bodyLength;
                if (allSize - preSize > 1024 * 1024 * 5) {
                    preSize = allSize;
                    KLog.d("  speed = " + getSpeed(System.currentTimeMillis(), curTime, curSize) + "k/s");
                }
            }
        }
    }

    public long getSpeed(long currentTime, long lastTime, long size) {
        long mTime = currentTime - lastTime;
        if (mTime == 0) return 0;
        // Bytes per millisecond, roughly kB/s. For example, 5300000 bytes over 2000 ms gives 2650.
        // Zero elapsed time gives 0.
        return (size / mTime);
    }

}
