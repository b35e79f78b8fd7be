package cydalin.data.transfer.management.base;

public abstract class BaseHeader {
    /**
     * 解析Bytes 填充包头信息
     *
     * @param bytes
     */
    public abstract void decode(byte[] bytes);

    /**
     * 填充bytes
     *
     * @param bytes
     */
    public abstract void encode(byte[] bytes);

    /**
     * 获取包头拆分长度
     */
    public abstract int getHeaderLength();
}
