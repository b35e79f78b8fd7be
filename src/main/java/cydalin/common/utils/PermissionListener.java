package cydalin.common.utils;

/**
 * 权限监听回调
 */

public interface PermissionListener {

    /**
     * 授权成功
     */
    void permissionSuccess();

    /**
     * 授权失败
     */
    void permissionFail();
}
