/*
 * Collects installed apps that have a launch entry and are not system apps, turning each into an
 * ApkItem whose path is the installed APK. The static helpers query the package manager for a
 * launch entry, the system flag and a version code. They also read the icon or label of an APK
 * file given by its path. Failures are handled by returning false, 0 or null rather than throwing,
 * except where noted on each helper.
 */
package mt.cydalin.mobiletrans.core.collect.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mt.cydalin.mobiletrans.core.collect.BaseCollector;
import mt.cydalin.mobiletrans.core.collect.TransferType;

public class ApkHelp implements BaseCollector {
    @Override
    public TransferType getType() {
        return TransferType.App;
    }

    @Override
    public List<Object> getItemList(Context context) {
        List<Object> apkItems = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        if (packs.size()>0) {
            for (PackageInfo packageInfo : packs) {
                if (packageInfo == null) continue;
                // 没有启动入口的应用跳过
                if (!getLunchActivity(context, packageInfo.packageName)) continue;
                if (isSystemApp(packageInfo)) continue;
                try {
                    ApplicationInfo app = pm.getApplicationInfo(packageInfo.packageName, 0);
                    ApkItem apkItem = new ApkItem();
                    // Installed apps get an empty id.
                    apkItem.mId = "";
                    apkItem.mName = app.loadLabel(pm).toString();
                    apkItem.mPath = app.sourceDir;
                    // The size is read from the file at sourceDir. DataCollect later re-checks it
                    // against the disk.
                    apkItem.mLength = new File(app.sourceDir).length();
                    apkItem.packageName = packageInfo.packageName;
                    apkItems.add(apkItem);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return apkItems;
        }
        return apkItems;

    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launcher activity. The
     * chained call then throws NullPointerException, which is turned into false.
     */
    public static boolean getLunchActivity(Context context, String pkg) {
        try {
            context.getPackageManager()
                    .getLaunchIntentForPackage(pkg)
                    .getComponent()
                    .getClassName();
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }
    public static boolean isSystemApp(PackageInfo pi) {
        // True when the FLAG_SYSTEM bit is set in the package's application flags.
        return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 获得指定包的版本号
     */
    public static int getVersionCode(Context context, String packageName) {
        // Returns 0 when the package is not installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionCode:0;
    }

    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Parses an APK file that need not be installed, and returns null if it cannot be read.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon read resources from that
            // file.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

    public static String getApkName(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            // Unlike getApkIcon, any Exception here is caught and turned into null.
            try {
                return appInfo.loadLabel(pm).toString();
            } catch (Exception e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

}
