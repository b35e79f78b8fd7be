// Stand-in for the unserved XXPermissions library: only the members this app calls, requesting through the Android API.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder of one permission request: {@code with(host).permission(...).request(callback)}.
 * Permissions already granted are answered at once; the others are asked through a headless
 * fragment (the runtime dialog, and the settings page for the special ones).
 */
public final class XXPermissions {

    /** Whether the app has adapted to scoped storage (see {@link #setScopedStorage(boolean)}). */
    private static boolean sScopedStorage;

    private final FragmentActivity mActivity;
    private final FragmentManager mFragmentManager;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity, FragmentManager fragmentManager) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
    }

    public static XXPermissions with(Context context) {
        FragmentActivity activity = (FragmentActivity) findActivity(context);
        return new XXPermissions(activity, activity.getSupportFragmentManager());
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity(), fragment.getChildFragmentManager());
    }

    /**
     * Declares that the app has adapted to scoped storage. When it has not, a request for
     * READ/WRITE_EXTERNAL_STORAGE on Android 11 and later asks for all files access instead,
     * because those two no longer reach shared storage there.
     */
    public static void setScopedStorage(boolean scopedStorage) {
        sScopedStorage = scopedStorage;
    }

    public XXPermissions permission(String permission) {
        if (!sScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && (Permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Permission.WRITE_EXTERNAL_STORAGE.equals(permission))) {
            permission = Permission.MANAGE_EXTERNAL_STORAGE;
        }
        if (!mPermissions.contains(permission)) {
            mPermissions.add(permission);
        }
        return this;
    }

    public XXPermissions permission(String[] permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            permission(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = getDenied(mActivity, mPermissions);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequest(new ArrayList<>(mPermissions), callback);
        // Not commitNow: the caller may be inside a lifecycle callback of this same manager.
        mFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * Opens the page where the user can grant the given permissions by hand: the settings page
     * of the first special permission not yet granted, else the app's details page.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = null;
        for (String permission : permissions) {
            if (isSpecial(permission) && !isGranted(activity, permission)) {
                intent = getSettingsIntent(activity, permission);
                break;
            }
        }
        if (intent == null) {
            intent = getAppDetailsIntent(activity);
        }
        activity.startActivity(intent);
    }

    static boolean isSpecial(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Permission.WRITE_SETTINGS.equals(permission);
    }

    static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            // Before Android 11 the two storage permissions give the same access.
            return isGranted(context, Permission.READ_EXTERNAL_STORAGE)
                    && isGranted(context, Permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Permission.WRITE_SETTINGS.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** The settings page of a special permission, or the app's details page if there is none. */
    static Intent getSettingsIntent(Context context, String permission) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = null;
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
        } else if (Permission.WRITE_SETTINGS.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
        }
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = getAppDetailsIntent(context);
        }
        return intent;
    }

    private static Intent getAppDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
