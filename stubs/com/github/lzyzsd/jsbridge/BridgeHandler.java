// Stand-in for the unserved JsBridge library: a Java handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * @param data     what the page sent
     * @param function answers the page's callback
     */
    void handler(String data, CallBackFunction function);
}
