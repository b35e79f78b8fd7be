// Stand-in for the unserved JsBridge library: the answer to one call from the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
