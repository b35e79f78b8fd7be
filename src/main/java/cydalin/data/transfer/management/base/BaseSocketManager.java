/*
 * Keeps the list of live sockets and routes outgoing packages to one of them by index; string
 * sends without an index go to socket 0. addSocket and the closed callback keep mSocketList and
 * mCount in step, then call updateConnectState. That method reports each change to a single
 * OnConnectListener and to the onConnectStateChange hook that subclasses override. Socket names
 * come from a counter that starts at 1.
 */
package cydalin.data.transfer.management.base;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cydalin.common.klog.KLog;
import cydalin.common.utils.SaveUtils;
import cydalin.data.transfer.management.ProtocolFactory;

/**
 * Desc: SocketServer的控制类
 */
public class BaseSocketManager {
    /**
     * Adds, removes, indexed lookup and copies lock on this list; several size checks and get
     * calls read it without the lock.
     */
    protected final List<BaseSocket> mSocketList = new LinkedList<>();
    /**
     * Counts added sockets minus closed ones; isConnect treats either this count being at least 1
     * or a non-empty list as connected.
     */
    protected final AtomicInteger mCount = new AtomicInteger();
    protected final AtomicInteger mNameCount = new AtomicInteger(1);
    protected PackageReadCallback mReadCallback;
    /**
     * Installed on each socket by addSocket. It removes the socket, decrements the count,
     * recomputes the connection state, then runs the subclass hook, in that order.
     */
    protected SocketClosedCallback mSocketClosedCallback = socket -> {
        synchronized (mSocketList) {
            mSocketList.remove(socket);
        }
        KLog.e("SOCKET_MODEL", "mSocketClosedCallback: mSocketList--" + mSocketList.size() + "--" + "mCount--" + mCount);
        mCount.decrementAndGet();
        updateConnectState();
        onRemoveSocket(socket);
    };
    private OnConnectListener mListener;
    private boolean connectState = false;

    /**
     * With prefix "client", successive calls give "client1", "client2", and so on.
     */
    public String getNewSocketName(final String prefix) {
        return prefix + mNameCount.getAndIncrement();
    }

    public void setPackageReadCallback(PackageReadCallback readCallback) {
        mReadCallback = readCallback;
    }

    /**
     * 发送数据
     *
     * @param basePackage basePackage
     * @param index index
     */
    public void send(BasePackage basePackage, int index) {
        // The lookup happens under the lock but the send happens outside it, so a slow send does
        // not block the list. An out-of-range index drops the package silently.
        BaseSocket target = null;
        synchronized (mSocketList) {
            if (index < mSocketList.size()) {
                target = mSocketList.get(index);
            }
        }
        if (target != null) {
            target.send(basePackage);
        }
    }

    public synchronized void stopTransfer(boolean stop, boolean recoverBuff) {
        List<BaseSocket> list;
        synchronized (mSocketList) {
            // Sockets are called from a copy, so the list lock is not held while each socket
            // stops.
            list = new LinkedList<>(mSocketList);
        }
        for (BaseSocket socket : list) {
            socket.stopTransfer(stop, recoverBuff);
        }
    }

    /**
     * 发送数据
     *
     * @param basePackage basePackage
     * @param index index
     * @param stopded stopded
     */
    public void send(BasePackage basePackage, int index, boolean stopded) {
        if (index < mSocketList.size()) {
            // A true flag routes the package through sendIgnoreStop instead of send.
            if (stopded) {
                mSocketList.get(index).sendIgnoreStop(basePackage);
            } else {
                mSocketList.get(index).send(basePackage);
            }
        }
    }

    /**
     * 发送数据
     * @param content content
     * @param type type
     */
    public void send(String content, int type) {
        // Sends to socket 0, and does nothing when no socket exists.
        if (!mSocketList.isEmpty()) {
            send(ProtocolFactory.getBasePackage(content, type), 0);
        }
    }

    /**
     * 发送数据
     * @param content content
     * @param type type
     * @param stopped stopped
     */
    public void send(String content, int type, boolean stopped) {
        if (!mSocketList.isEmpty()) {
            send(ProtocolFactory.getBasePackage(content, type), 0, stopped);
        }
    }

    /**
     * 发送数据
     *
     * @param content content
     * @param type type
     * @param index Index
     */
    public void send(String content, int type, int index) {
        if (index < mSocketList.size()) {
            send(ProtocolFactory.getBasePackage(content, type), index);
        }
    }

    /**
     * 发送数据
     *
     * @param content content
     * @param type type
     * @param index Index
     */
    public void send(byte[] content, int type, int index) {
        if (index < mSocketList.size()) {
            send(ProtocolFactory.getBasePackage(content, type), index);
        }
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        if (!SaveUtils.isListEmpty(mSocketList)) {
            KLog.d("SOCKET_MODEL", " disConnect all socket" + mSocketList.size());
        }
        List<BaseSocket> list;
        synchronized (mSocketList) {
            // Iterates a copy because closing can change mSocketList, for example through
            // mSocketClosedCallback, while the loop runs.
            list = new LinkedList<>(mSocketList);
        }
        for (BaseSocket socket : list) {
            socket.close();
        }
    }

    /**
     * @获取当前连接个数
     */
    public int getSocketCount() {
        return mSocketList.size();
    }

    protected void addSocket(BaseSocket socket) {
        // The closed callback is set before the socket joins the list, so any later close goes
        // through mSocketClosedCallback.
        socket.setSocketClosedCallback(mSocketClosedCallback);
        synchronized (mSocketList) {
            mSocketList.add(socket);
            if (!SaveUtils.isListEmpty(mSocketList)) {
                KLog.e("SOCKET_MODEL", "addSocket socket list = " + mSocketList.size());
            }
        }
        KLog.e("SOCKET_MODEL", "addSocket: mSocketList--" + mSocketList.size() + "--" + "mCount--" + mCount);
        mCount.incrementAndGet();
        updateConnectState();
        onAddSocket(socket);
    }

    /**
     * Replaces any earlier listener and immediately reports the current state to it.
     */
    public void setOnConnectListener(OnConnectListener listener) {
        mListener = listener;
        listener.onConnectChange(connectState);
    }

    public void removeOnConnectListener(OnConnectListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    /**
     * Synchronized so concurrent adds and closes do not report the same change twice. Only
     * transitions are reported: adding a second socket while already connected reports nothing.
     */
    public synchronized void updateConnectState() {
        if (connectState != isConnect()) {
            connectState = isConnect();
            onConnectStateChange(connectState);
            KLog.e("SOCKET_MODEL", "onConnectChange = " + connectState);
            if (mListener != null) {
                mListener.onConnectChange(connectState);
            }
        }
    }

    public boolean isConnect() {
        KLog.e("SOCKET_MODEL", "isConnect: mCount--" + mCount + "--" + "mSocketList--" + mSocketList.size());
        return mCount.get() >= 1 || mSocketList.size() > 0;
    }

    public int getCount() {
        return mCount.get();
    }

    protected void onAddSocket(BaseSocket socket) {
    }

    protected void onRemoveSocket(BaseSocket socket) {
    }

    protected void onConnectStateChange(boolean isConnect) {
    }

    public interface OnConnectListener {
        void onConnectChange(boolean connect);

    }
}
