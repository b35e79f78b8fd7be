/*
 * Request callback: a typed response on success, or a message and code on error.
 */
package mt.cydalin.baselibrary.utils;

public interface RequestCallBack<T> {
    void success(T response);
    void onError(String error, int errorCode);
}
