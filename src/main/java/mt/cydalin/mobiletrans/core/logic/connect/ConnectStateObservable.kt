/*
 * Sends each connection state change to every registered observer, synchronously on the caller's
 * thread and in the order they were registered.
 */
package mt.cydalin.mobiletrans.core.logic.connect

import android.database.Observable

object ConnectStateObservable : Observable<ConnectStateObservable.SocketStateObserver>() {
    fun update(connectState: ConnectState) {
        for (observer in mObservers)
            observer.onChange(connectState)
    }

    fun start(){

    }

    interface SocketStateObserver {
        fun onChange(connectState: ConnectState)
    }

    enum class ConnectState{
        Connecting,Connected,Disconnect
    }
}
