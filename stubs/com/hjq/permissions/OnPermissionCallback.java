// Stand-in for the unserved XXPermissions library: the result callback of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * Called when at least one requested permission is granted.
     *
     * @param permissions the granted permissions
     * @param all         true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Called when at least one requested permission is denied.
     *
     * @param permissions the denied permissions
     * @param never       true when one of them was denied for good ("don't ask again"), so only
     *                    the settings page can grant it
     */
    void onDenied(List<String> permissions, boolean never);
}
