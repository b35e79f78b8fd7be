/*
 * Lists the device's user-installed apps that have a launcher entry as ApkItem records, and offers
 * static helpers that read an installed package's version code or an archive file's icon and
 * label. getItemList passes each installed package through getLunchActivity and then isSystemApp,
 * and fills an item from its ApplicationInfo with label, source path and file size. The static
 * helpers share no state and can be called on their own.
 */
package cydalin.android.data.management.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cydalin.android.data.management.BaseCollector;
import cydalin.base.data.management.TransferType;

public class ApkHelp implements BaseCollector {
    @Override
    public TransferType getType() {
        return TransferType.App;
    }

    @Override
    public List<Object> getItemList(Context context) {
        List<Object> apkList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        if (packInfos.size() > 0) {
            for (PackageInfo pi : packInfos) {
                if (null == pi) continue;
                try {
                    // Packages without a launcher activity are dropped first, then system-flagged
                    // ones; a package whose ApplicationInfo lookup fails is logged and skipped
                    // without ending the loop.
                    if (!getLunchActivity(context, pi.packageName)) continue;
                    if (isSystemApp(pi)) continue;
                    ApplicationInfo info = pm.getApplicationInfo(pi.packageName, 0);
                    ApkItem apk = new ApkItem();
                    // Every app item gets the same empty id.
                    apk.mId = "";
                    apk.mName = info.loadLabel(pm).toString();
                    apk.mPath = info.sourceDir;
                    // Size is the length of the single file at sourceDir; File.length gives 0 when
                    // that file can't be read.
                    apk.mLength = new File(info.sourceDir).length();
                    apk.packageName = pi.packageName;
                    apkList.add(apk);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            packInfos.clear();
        }
        return apkList;
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher activity;
     * dereferencing it then throws NullPointerException, which is turned into false.
     */
    public static boolean getLunchActivity(Context c, String pkgName) {
        try {
            PackageManager pm = c.getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(pkgName);
            i.getComponent().getClassName();
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * True when the FLAG_SYSTEM bit is set; the mask ignores every other flag.
     */
    public static boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo
                .FLAG_SYSTEM) != 0);
    }

    /**
     * Returns 0 when the package is not installed, which reads the same as a real version code of
     * 0.
     */
    public static int getVersionCode(Context context, String packageName) {
        int vesionCode = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            vesionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return vesionCode;
    }

    /**
     * Parses an archive file that need not be installed; sourceDir and publicSourceDir are pointed
     * at the path so loadIcon reads that archive's own resources. Returns null when the file can't
     * be parsed or loading runs out of memory.
     */
    public static Drawable getApkIcon(Context context, String path) {
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (null != info) {
            ApplicationInfo ia = info.applicationInfo;
            ia.sourceDir = path;
            ia.publicSourceDir = path;
            try {
                icon = ia.loadIcon(pm);
            } catch (OutOfMemoryError error) {
                Log.e("ApkIconLoader", error.toString());
            }
        }
        return icon;
    }

    /**
     * Same parse and path setup as getApkIcon but loads the label; returns null when the archive
     * can't be parsed or loading throws.
     */
    public static String getApkName(Context context, String path) {
        String appName = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (null != info) {
            ApplicationInfo ia = info.applicationInfo;
            ia.sourceDir = path;
            ia.publicSourceDir = path;
            try {
                appName = ia.loadLabel(pm).toString();
            } catch (Exception error) {
                Log.e("ApkIconLoader", error.toString());
            }
        }
        return appName;
    }
}
