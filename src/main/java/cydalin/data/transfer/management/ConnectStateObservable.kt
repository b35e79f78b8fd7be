/*
 * A singleton android.database.Observable that broadcasts Connecting, Connected and Disconnect
 * changes. Observers register through the inherited registerObserver, and update calls each one's
 * onChange synchronously in list order.
 */
package cydalin.data.transfer.management

import android.database.Observable

/**
 *
 * @desc  connect STATE
 */
object ConnectStateObservable : Observable<ConnectStateObservable.SocketStateObserver>() {

    fun start() {
    }


    fun update(connectState: ConnectState) {
        mObservers.forEach {
            it.onChange(connectState)
        }
    }

    enum class ConnectState {
        Connecting,
        Connected,
        Disconnect
    }

    interface SocketStateObserver {
        fun onChange(connectState: ConnectState)
    }
}
