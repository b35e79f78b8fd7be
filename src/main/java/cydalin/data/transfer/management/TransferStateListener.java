package cydalin.data.transfer.management;

/**
 * Desc:传输状态接口
 */
public interface TransferStateListener {
    /**
     * 传输状态通知
     *
     * @param state 传输状态
     */
    void onTransferStateChange(TransferState state);
}
