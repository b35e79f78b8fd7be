/*
 * Keeps a list of live sockets and a matching counter, sends to a socket by its list index, and
 * tells one listener when the connected state flips. Sockets join through addSocket, which also
 * installs a close callback that removes them again; both paths update the counter, recompute the
 * state and call a subclass hook. Sends given a data and type build a package through
 * ProtocolFactory and go to index 0 unless an index is given.
 */
package mt.cydalin.mobiletrans.core.net.base;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.SaveUtils;
import mt.cydalin.mobiletrans.core.net.protocol.ProtocolFactory;

public class BaseSocketManager {
    /**
     * Locked on itself where sockets are added, removed, looked up by send or copied; index 0 is
     * the socket used by the default sends.
     */
    protected final List<BaseSocket> mSocketList = new LinkedList<BaseSocket>();
    /**
     * Incremented by each add and decremented by each close callback; isConnect counts a
     * connection if either this or the list size is positive.
     */
    protected final AtomicInteger mCount = new AtomicInteger();
    private OnConnectListener mListener;
    protected PackageReadCallback mReadCallback;
    /**
     * Starts at 1, so the first getNewSocketName("Client") returns "Client1", then "Client2".
     */
    protected final AtomicInteger mNameCount = new AtomicInteger(1);
    /**
     * Runs when a socket reports itself closed: removes it, lowers the count, recomputes the
     * connected state, then calls the onRemoveSocket hook.
     */
    protected SocketClosedCallback mSocketClosedCallback = socket -> {
        synchronized (mSocketList) {
            mSocketList.remove(socket);
        }
        KLog.e("SOCKET_MODEL", "mSocketClosedCallback: mSocketList--" + mSocketList.size() + "--mCount--" + mCount);
        mCount.decrementAndGet();
        updateConnectState();
        onRemoveSocket(socket);
    };

    public String getNewSocketName(String prefix) {
        return prefix + mNameCount.getAndIncrement();
    }

    public void setPackageReadCallback(PackageReadCallback callback) {
        mReadCallback = callback;
    }

    public void send(BasePackage basePackage, int index) {
        BaseSocket target = null;
        // Looks the socket up under the lock but sends outside it, so a slow write does not hold
        // up adds and removals.
        synchronized (mSocketList) {
            // An index past the end sends nothing; with two sockets, index 2 is ignored.
            if (index < mSocketList.size()) {
                target = mSocketList.get(index);
            }
        }
        if (target != null) {
            target.send(basePackage);
        }
    }

    /**
     * Iterates a copy so sockets that close during the loop can remove themselves from the list.
     */
    public synchronized void stopTransfer(boolean isPc, boolean sendStop) {
        List<BaseSocket> stopList;
        synchronized (mSocketList) {
            stopList = new LinkedList<BaseSocket>(mSocketList);
        }
        for (BaseSocket socket : stopList) {
            socket.stopTransfer(isPc, sendStop);
        }
    }

    /**
     * Same index rule as the other send; isIgnoreStop chooses sendIgnoreStop over send.
     */
    public void send(BasePackage basePackage, int index, boolean isIgnoreStop) {
        if (index < mSocketList.size()) {
            if (isIgnoreStop) {
                mSocketList.get(index).sendIgnoreStop(basePackage);
            } else {
                mSocketList.get(index).send(basePackage);
            }

        }
    }

    /**
     * Does nothing with no sockets; otherwise builds the package and sends it to index 0.
     */
    public void send(String data, int type) {
        if (!mSocketList.isEmpty()) {
            BasePackage basePackage = ProtocolFactory.getBasePackage(data, type);
            send(basePackage, 0);
        }
    }

    public void send(String data, int type, boolean isIgnoreStop) {
        if (!mSocketList.isEmpty()) {
            BasePackage basePackage = ProtocolFactory.getBasePackage(data, type);
            send(basePackage, 0, isIgnoreStop);
        }
    }

    /**
     * Builds the package only when the index is in range.
     */
    public void send(String data, int type, int index) {
        if (index < mSocketList.size()) {
            BasePackage basePackage = ProtocolFactory.getBasePackage(data, type);
            send(basePackage, index);
        }
    }

    public void send(byte[] data, int type, int index) {
        if (index < mSocketList.size()) {
            BasePackage basePackage = ProtocolFactory.getBasePackage(data, type);
            send(basePackage, index);
        }

    }

    public void disConnect() {
        if (!SaveUtils.isListEmpty(mSocketList)) {
            KLog.d("SOCKET_MODEL", " disConnect all socket" + mSocketList.size());
        }

        // Closing a socket runs the close callback, which removes it from mSocketList, so the loop
        // walks a copy.
        List<BaseSocket> closeList;
        synchronized (mSocketList) {
            closeList = new LinkedList<BaseSocket>(mSocketList);
        }

        for (BaseSocket socket : closeList) {
            socket.close();
        }
    }

    public int getSocketCount() {
        return mSocketList.size();
    }

    /**
     * The close callback is set before the socket joins the list; then the count rises and the
     * state is recomputed, so the listener hears of a connection before onAddSocket runs.
     */
    protected void addSocket(BaseSocket socket) {
        socket.setSocketClosedCallback(mSocketClosedCallback);
        synchronized (mSocketList) {
            mSocketList.add(socket);
            if (!SaveUtils.isListEmpty(mSocketList)) {
                KLog.e("SOCKET_MODEL", "addSocket socket list = " + mSocketList.size());
            }
        }
        KLog.e("SOCKET_MODEL", "addSocket: mSocketList--" + mSocketList.size() + "--mCount--" + mCount);
        mCount.incrementAndGet();
        updateConnectState();
        onAddSocket(socket);
    }

    public void setOnConnectListener(OnConnectListener listener) {
        mListener = listener;
        // Reports the current state at once, so a new listener does not wait for the next change.
        listener.onConnectChange(connectState);
    }

    public void removeOnConnectListener(OnConnectListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    private boolean connectState = false;
    /**
     * Fires only on a change. Example: the first add raises the count from 0 to 1, isConnect turns
     * true, onConnectStateChange(true) runs, then the listener; a second add changes nothing.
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

    protected void onAddSocket(BaseSocket socket) {

    }

    protected void onRemoveSocket(BaseSocket socket) {

    }

    /**
     * Hook called inside updateConnectState, while this manager's lock is held and before the
     * listener is told.
     */
    protected void onConnectStateChange(boolean connectState) {

    }

    public boolean isConnect() {
        KLog.e("SOCKET_MODEL", "isConnect: mCount--" + mCount+"--mSocketList--"+mSocketList.size());
        // True when either the count is positive or the list is not empty.
        return mCount.get() >= 1 || mSocketList.size() > 0;
    }

    public int getCount() {
        return mCount.get();
    }

    public interface OnConnectListener {
        public void onConnectChange(boolean connect);
    }
}
