/*
 * Process-wide pool of at most 50 spare VarLengthPackage objects, so headers and arrays are reused
 * rather than reallocated. obtain returns null when the pool is empty.
 */
package mt.cydalin.mobiletrans.core.net.protocol;

import java.util.concurrent.LinkedBlockingQueue;

public class PackageCache {
    private LinkedBlockingQueue<VarLengthPackage> mSendQueue = new LinkedBlockingQueue<>(50);

    private static PackageCache mPackageCache = new PackageCache();

    public static PackageCache getInstance() {
        return mPackageCache;
    }

    public void recycle(VarLengthPackage data) {
        if (!mSendQueue.offer(data)) {
            mSendQueue.clear();
        }

    }

    public VarLengthPackage obtain() {
        return mSendQueue.poll();
    }

}
