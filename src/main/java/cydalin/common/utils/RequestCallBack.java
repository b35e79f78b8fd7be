/*
 * Callback for an async request, receiving either an error message or a typed result.
 */
package cydalin.common.utils;

public interface RequestCallBack<T> {

    void onError(String s);

    void success(T t);

}
