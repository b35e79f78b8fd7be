/*
 * Lists the connection and transfer states. Each state carries isIdle, which is true for
 * ConnectFail, TransmitFail, both done states and None, and false for the waiting, connecting,
 * connected, interrupted, transmitting and cancelled states.
 */
package cydalin.data.transfer.management;

/**
 * Desc: 传输状态枚举
 */
public enum TransferState {
    /**
     * 等待连接
     */
    WaitConnecting(false),
    /**
     * 正在连接
     */
    Connecting(false),
    /**
     * 连接成功
     */
    ConnectSuccess(false),
    /**
     * 连接中断
     */
    ConnectInterrupt(false),
    /**
     * 传输中
     */
    Transmitting(false),
    /**
     * 传输中断
     */
    TransmitInterrupt(false),
    /**
     * 传输被取消
     */
    TransmitCancel(false),
    /**
     * 连接失败
     */
    ConnectFail(true),
    /**
     * 传输失败
     */
    TransmitFail(true),
    /**
     * 传输完成，部分失败
     */
    TransmitDoneFail(true),
    /**
     * 传输完成，全部成功
     */
    TransmitDoneSuccess(true),
    /**
     * 无状态
     */
    None(true);

    /**
     * Set once per constant through the constructor and read directly as a public final field.
     */
    public final boolean isIdle;

    TransferState(boolean isIdle) {
        this.isIdle = isIdle;
    }
}
