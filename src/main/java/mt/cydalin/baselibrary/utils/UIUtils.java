/*
 * Static helpers for an Android app: a process-wide Application reference with screen metrics
 * cached by init, resource and unit-conversion shortcuts, helpers that start activities (market
 * pages, other apps, the home screen, redirects with extras), keyboard and TabLayout helpers,
 * price-string parsing, and a lookup in a read-only SQLite database. init has to run before any
 * method that goes through getContext, because each of them dereferences the static application
 * field. The database helpers share one static handle: getUriByFilePath opens it on demand and
 * closeWssDb releases it.
 */
package mt.cydalin.baselibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mt.cydalin.baselibrary.utils.klog.KLog;

public class UIUtils {
    public static int versionCode;
    private static boolean isDebug;
    public static Toast mToast;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * screenMax and screenMin do not depend on orientation; a 1080x2340 display gives min 1080 and
     * max 2340 whether it is in portrait or landscape.
     */
    public static int screenMax;
    public static int screenMin;
    public static String versionName;
    public static Application application;
    public static int densityDpi;
    public static int navbarheight;
    public static int statusbarheight;
    private static boolean isPurchased;

    /**
     * Screen sizes are captured once here, so later rotations or size changes are not reflected in
     * these fields.
     */
    public static void init(Application application, int versionCode, String versionName, boolean debug) {
        UIUtils.application = application;
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        if (screenWidth > screenHeight) {
            screenMin = screenHeight;
            screenMax = screenWidth;
        } else {
            screenMin = screenWidth;
            screenMax = screenHeight;
        }
        UIUtils.versionCode = versionCode;
        UIUtils.versionName = versionName;
        isDebug = debug;
    }

    /**
     * Throws a NullPointerException if init has not run yet.
     */
    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static int dip2px(int dip) {
        // 1、获取当前屏幕的密度
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.75, 10dp gives
        // 27.5 + 0.5 = 28px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Float overload with the same rounding, for fractional dp such as 0.5dp.
     */
    public static int dip2px(float dip) {
        // 1、获取当前屏幕的密度
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * 加载布局
     *
     * @param id
     * @return
     */
    public static View inflate(int id) {
        return LayoutInflater.from(getContext()).inflate(id, null);
    }

    /**
     * 获取resource对象
     *
     * @return
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取String字符串
     *
     * @param id
     * @return
     */
    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * 获取String数组
     *
     * @param id
     * @return
     */
    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * 获取尺寸
     *
     * @param id
     * @return
     */
    public static int getDimens(int id) {
        // Converts the dimension to whole pixels, as the platform's getDimensionPixelSize does.
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * 获取drawable
     *
     * @param id
     * @return
     */
    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * 获取color
     *
     * @param id
     * @return
     */
    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * 获取色彩的状态集合
     *
     * @param id
     * @return
     */
    public static ColorStateList getColorStateList(int id) {
        return getResources().getColorStateList(id);
    }


    public static Resources getResource() {
        return getContext().getResources();
    }

    /**
     * The objects fill the format placeholders in the string resource.
     */
    public static String getString(int id, Object... objects) {
        return getResource().getString(id, objects);
    }

    public static String[] getStringArr(int id) {
        return getResource().getStringArray(id);
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 软键盘是否显示
     *
     * @param activity
     * @return
     */
    public static boolean isKeybordShow(Activity activity) {
        // Insets are null while the decor view is not attached, and in that case this reports the
        // keyboard as hidden.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }


    //--------------dp------------------

    /**
     * 从dp转换为px
     *
     * @param dips
     * @return
     */
    public static int dip2Px(int dips) {
        float density = getResource().getDisplayMetrics().density;
        return (int) (dips * density + 0.5f);
    }


    /**
     * 从px转换为dp
     *
     * @param pxs
     * @return
     */
    public static int px2dip(int pxs) {
        float density = getResource().getDisplayMetrics().density;
        // Inverse of dip2Px with the same rounding; 100px at density 2.75 gives 36.36 + 0.5,
        // truncated to 36dp.
        return (int) (pxs / density + 0.5f);
    }

    /**
     * 从sp转换为px
     *
     * @param sps
     * @return
     */
    public static int sp2px(int sps) {
        // applyDimension takes the user's font scale into account, so the result grows with the
        // system text size.
        int pxs = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sps, getResource().getDisplayMetrics()) + 0.5f);
        return pxs;
    }

    /**
     * 获取底部虚拟键盘的高度
     *
     * @param context
     * @return
     */
    public static int getNavBarHeight(Context context) {
        // Reads the framework's navigation_bar_height dimension and returns 0 when no such
        // resource exists; it does not check whether the bar is actually on screen.
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void jumpToMarket(Activity activity, String tip) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Searches the market by this app's own package name; if no app can handle the URI,
            // the tip is shown as a long toast instead.
            Uri data = Uri.parse("market://search?q=" + activity.getPackageName());
            intent.setData(data);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens this app's detail page in the store package given as marketPckName. It returns false
     * when the activity is null, its package name is empty, or starting the activity throws.
     */
    public static boolean launchAppDetail(Activity activity, String marketPckName) {
        try {
            if (activity != null && !TextUtils.isEmpty(activity.getPackageName())) {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(marketPckName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a list of every installed package name and then searches it linearly; a null list
     * from the package manager counts as not installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List pName = new ArrayList();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }


    public static String getPriceNum(String str0) {
        String str = "";
        if (TextUtils.isEmpty(str0)) return str;
        try {
            //把英文,改成.
            String str01 = str0;

            // Commas become dots, so "12,50" yields "12.50". A comma before the decimal point is a
            // thousands separator and is dropped, so "1,234.56" yields "1234.56".
            if (str0.contains(",")){
                str01 = str0.indexOf(',') < str0.lastIndexOf('.')
                        ? str0.replace(",", "") : str0.replace(",", ".");
            }

            // Takes the first number that has a decimal part: "US$ 1,234.56" becomes "1234.56"
            // after the comma step, and this pattern then returns it.
            String regexInt = "(\\d+\\.\\d+)";
            Pattern pattern = Pattern.compile(regexInt);
            Matcher matcher = pattern.matcher(str01);
            if (matcher.find() == true) {// 判断是否有匹配的字符串
                String temp = matcher.group(1);
                if (temp != null) {
                    str = temp;
                }
            } else {
                // Used only when no decimal is present: "Rs 120" gives "120", and text without
                // digits leaves the result as the empty string.
                String regexFloat = "(\\d+)";
                Pattern patternFloat = Pattern.compile(regexFloat);
                Matcher matcherFloat = patternFloat.matcher(str01);
                if (matcherFloat.find() == true) {// 判断是否有匹配的字符串
                    String tempf = matcherFloat.group(1);
                    if (tempf != null) {
                        str = tempf;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return str;
    }

    /**
     * 取double
     *
     * @param str
     * @return
     */
    public static double getDouble(String str) {
        // Double.parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null.
        return Double.parseDouble(str);
    }


    /**
     * 回到桌面，使应用进入后台
     */
    public static void forceRunBackground(Context context) {
        if (context == null) return;
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    /**
     * Every path in the first try returns, so the second try runs only after the first throws, for
     * example when getLaunchIntentForPackage returns null and startActivity fails. It then retries
     * with the second package alone.
     */
    public static void launchWhatsApp(Activity context) {

        try {
            KLog.e("Util", "launchAPK: income");
            if (FileUtils.checkAppInstalled(context, "com.whatsapp")) {
                KLog.e("Util", "launchAPK: has installed whatsapp");
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
                return;
            } else if (FileUtils.checkAppInstalled(context, "com.fwhatsapp")) {
                KLog.e("Util", "launchAPK: has installed whatsapp2");
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.fwhatsapp"));
                return;
            } else {
                KLog.e("Util", "launchAPK: whatsapp not installed");
                return;
            }
        } catch (Exception e) {
            KLog.e("Util", "launchAPK: " + e.getLocalizedMessage());
        }
        try {
            KLog.e("Util", "launchAPK: income2");
            if (FileUtils.checkAppInstalled(context, "com.fwhatsapp")) {
                KLog.e("Util", "launchAPK: has installed whatsapp2");
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.fwhatsapp"));
                return;
            } else {
                KLog.e("Util", "launchAPK: whatsapp not installed");
                return;
            }
        } catch (Exception e2) {
            KLog.e("Util", "launchAPK: " + e2.getLocalizedMessage());
        }
    }


    /**
     * Failures to find or start the package are logged and never propagated to the caller.
     */
    public static void launchApp(Activity context, String pkg) {

        try {
            KLog.e("Util", "launchAPK: income");
            if (FileUtils.checkAppInstalled(context, pkg)) {
                KLog.e("Util", "launchAPK: has installed " + pkg);
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(pkg));
                return;
            } else {
                KLog.e("Util", "launchAPK: " + pkg + " not installed");
                return;
            }
        } catch (Exception e) {
            KLog.e("Util", "launchAPK: " + e.getLocalizedMessage());
        }

    }

    /**
     * 判断是否购买
     *
     * @return
     */
    public static boolean isIsPurchased() {
        return isPurchased;
    }

    /**
     * 设置购买
     *
     * @param isPurchased
     */
    public static void setIsPurchased(boolean isPurchased) {
        UIUtils.isPurchased = isPurchased;
    }

    /**
     * 文字渐变
     *
     * @param textView
     * @param startColor
     * @param endColor
     */
    public static void makeTxtColorShader(TextView textView, int startColor, int endColor) {
        //文字渐变
        LinearGradient mLinearGradient = new LinearGradient(0, 0, textView.getWidth(), 0, new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);
        textView.getPaint().setShader(mLinearGradient);
        textView.getPaint().setFakeBoldText(true);
        textView.invalidate();
    }


    /**
     * attrs are read as key/value pairs: redirect(ctx, A.class, "id", 5) adds extra "id" = 5. Keys
     * must be Strings and values Serializable, and an odd count fails on the missing last value.
     */
    public static void redirect(Context ctx, Class<? extends Activity> clazz, Object... attrs) {
        Intent i = new Intent(ctx, clazz);
        if (attrs != null) {
            for (int j = 0, szJ = attrs.length; j < szJ; j += 2) {
                i.putExtra((String) attrs[j], (Serializable) attrs[j + 1]);
            }
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /**
     * Runs on the UI thread, and only when some view has focus, because the window token comes
     * from that view.
     */
    public static void hideIputKeyboard(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
                if (activity.getCurrentFocus() != null) {
                    manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }

    private static int calculateTabWidth(TabLayout tabLayout) {
        int tabLayoutWidth = 0;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            // A spec of 0 is UNSPECIFIED mode, so each child reports its natural width,
            // unconstrained by its parent.
            tabView.measure(0, 0);
            tabLayoutWidth += tabView.getMeasuredWidth();
        }
        return tabLayoutWidth;
    }

    /**
     * Reads live display metrics on each call, unlike screenWidth, which is fixed when init runs.
     */
    public static int getScreenWith() {
        DisplayMetrics dm = UIUtils.getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /*
     * 当tabs的长度小于等于屏幕的长度时，tabmode为fixed
     * 当tabs的长度大于屏幕的长度时，tabmode为scollable
     */
    public static void dynamicSetTabLayoutMode(TabLayout tabLayout) {
        int tabLayoutWiwth = calculateTabWidth(tabLayout);
        int screenWiwth = getScreenWith();
        if (tabLayoutWiwth <= screenWiwth) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    public static boolean isListEmpty(List<?> list) {
        if (list == null)
            return true;

        if (list.size() <= 0)
            return true;

        return false;
    }

    /**
     * Single shared read-only handle: getUriByFilePath opens it on demand, closeWssDb closes it,
     * and openWssDb replaces it without closing the previous one.
     */
    static SQLiteDatabase db;
    public  static void openWssDb() {
        db = SQLiteDatabase.openDatabase(SaveUtils.getWssAppDbPath(),null,SQLiteDatabase.OPEN_READONLY);
    }

    public static void closeWssDb() {
        if(db != null && db.isOpen())
            db.close();
    }

    /**
     * Returns column 0 of the first row, or null when there is no row; the cursor is closed on
     * both paths.
     */
    private static String dbsel(SQLiteDatabase db,String sql, String... args) {
        Cursor df = db.rawQuery(sql,args);
        while(df.moveToNext()) {
            String rst = df.getString(0);
            df.close();
            return rst;
        }
        df.close();
        return null;
    }

    /**
     * A null, unopened or closed handle is reopened before the query. Query or open errors are
     * logged and give null, as a missing row does.
     */
    public static String getUriByFilePath(String filePath) {
        if(db == null || !db.isOpen()) {
            openWssDb();
        }
        try {
            String sql = "SELECT file_uri FROM media_info WHERE p_path = ?;";
            return dbsel(db,sql,filePath);
        } catch (Exception e) {
            Log.e("zzzhuerr", "gen db get file uri error:" + e.toString() + "\r\n");
        }
        return null;
    }


    public static void startActivity(Intent intent) {
    }
}
