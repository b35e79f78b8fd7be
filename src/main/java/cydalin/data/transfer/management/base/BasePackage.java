/*
 * Abstract package that exposes its raw bytes and its length, and can be recycled for reuse.
 */
package cydalin.data.transfer.management.base;

public abstract class BasePackage {
    /**
     * @获取传输数据
     */
    public abstract byte[] getPackageData();

    /**
     * @获取包长
     */
    public abstract int getPackageLength();

    /*
     * @@回收复用
     */
    public abstract void recycle();
}
