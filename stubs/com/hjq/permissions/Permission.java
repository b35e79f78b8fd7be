// Stand-in for the unserved XXPermissions library: the permission names this app asks for.
package com.hjq.permissions;

public final class Permission {

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Granted on its own settings page (all files access), not by the request dialog. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    /** Granted on its own settings page (modify system settings), not by the request dialog. */
    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";

    private Permission() {
    }
}
