/*
 * Callback pair that reports whether a permission request was fully granted.
 */
package mt.cydalin.baselibrary.utils;

public interface PermissionListener {
    //允许所有权限
    void permissionSuccess();
    //不允许任何一个or多个
    void permissionFail();
}
