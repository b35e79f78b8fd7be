/*
 * Singleton pool of reusable VarLengthPackage objects. recycle drops a package silently once the
 * pool holds RECEIVE_CACHE_SIZE (5120) entries. obtain returns null when the pool is empty.
 */
package cydalin.data.transfer.management;

import java.util.concurrent.LinkedBlockingQueue;

public class PackageCache {
    private static PackageCache mPackageCache = new PackageCache();

    public static PackageCache getInstance() {
        return mPackageCache;
    }

    private LinkedBlockingQueue<VarLengthPackage> mSendQueue = new LinkedBlockingQueue<>(ProtocolFactory.RECEIVE_CACHE_SIZE);


    public void recycle(VarLengthPackage basePackage) {
        mSendQueue.offer(basePackage);
    }


    public VarLengthPackage obtain() {
        return mSendQueue.poll();
    }
}
