/*
 * Static Android helpers that hold process-wide state (the Application, screen size, density,
 * version and debug/purchase flags) and build on it for unit conversion, resource lookup,
 * launching activities and other apps, hiding the soft keyboard, tab layout sizing and text
 * styling. init must run first, because nearly every resource and conversion helper goes through
 * getContext, which reads the static application field. Methods that take an Activity or Context
 * work from that argument instead. Fields are plain statics with no locking, so they are meant to
 * be written once during startup and then read.
 */
package cydalin.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cydalin.common.klog.KLog;

/**
 * Holds only static members; all state lives in the fields below and is shared by every caller in
 * the process.
 */
public class UIUtils {
    public static Application application;
    public static Toast mToast;
    private static boolean isDebug;
    private static boolean isPurchased;
    //屏幕
    public static int screenWidth;
    public static int screenHeight;
    /**
     * screenMax and screenMin hold the larger and smaller screen dimensions, so they stay the same
     * whatever the orientation at init time.
     */
    public static int screenMax;
    public static int screenMin;
    //DPI
    public static int densityDpi;
    public static int navbarheight;
    public static int statusbarheight;
    // 版本名
    public static String versionName;
    // 版本号
    public static int versionCode;

    /**
     * 基础工具类初始化
     *
     * @param app         主进程 当前线程应传此进程
     * @param verCode     版本号
     * @param versionName 版本名
     * @param isDebug     是否开启调试
     */
    public static void init(Application app, int verCode, String versionName, boolean isDebug) {
        // Every getContext-based helper depends on this assignment, so calling them before init
        // fails on a null application.
        application = app;
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        // Sorting the two sides makes 2340x1080 (landscape) and 1080x2340 (portrait) both give
        // screenMin 1080 and screenMax 2340.
        if (screenWidth > screenHeight) {
            screenMin = screenHeight;
            screenMax = screenWidth;
        } else {
            screenMin = screenWidth;
            screenMax = screenHeight;
        }
        versionCode = verCode;
        UIUtils.versionName = versionName;
        UIUtils.isDebug = isDebug;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Dip2px
     *
     * @param dip dip
     * @return int
     */
    public static int dip2px(int dip) {
        // Adding 0.5 before the int cast rounds positive results half up: at density 1.5, 3 dip
        // gives 4.5 + 0.5 = 5.0, so 5 px; at density 2.0, 10 dip gives 20 px.
        return (int) ((dip * getContext().getResources().getDisplayMetrics().density) +
                0.5f);
    }

    /**
     * Dip2px
     *
     * @param dip dip
     * @return int
     */
    public static int dip2px(float dip) {
        return (int) ((dip * getContext().getResources().getDisplayMetrics().density) +
                0.5f);
    }

    /**
     * 从layout填充
     *
     * @param layoutId layoutId
     * @return 填充后的view
     */
    public static View inflate(int layoutId) {
        // A null parent means the root's layout params from the XML are not applied until the view
        // is added somewhere.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取 String
     *
     * @param stringId 资源iD
     * @return String
     */
    public static String getString(int stringId) {
        return getResources().getString(stringId);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * getDimens
     *
     * @param id int
     * @return int
     */
    public static int getDimens(int id) {
        // getDimensionPixelSize converts the dimension to whole pixels, so callers get an int
        // ready for layout params.
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * 获取 drawable
     *
     * @param drawableId 资源iD
     * @return Drawable
     */
    public static Drawable getDrawable(int drawableId) {
        return getResources().getDrawable(drawableId);
    }

    public static int getColor(int colorId) {
        return getResources().getColor(colorId);
    }

    public static ColorStateList getColorStateList(int id) {
        return getResources().getColorStateList(id);
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    public static String getString(int id, Object... formatArgs) {
        // formatArgs are substituted into the string resource's format placeholders, as
        // String.format does.
        return getResource().getString(id, formatArgs);
    }

    public static String[] getStringArr(int id) {
        return getResource().getStringArray(id);
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static boolean isKeybordShow(Activity activity) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        // Root insets are null when the decor view is not attached, which makes this report the
        // keyboard as hidden.
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    public static int dip2Px(int dipValue) {
        float scale = getResource().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param pxValue pxValue
     * @return int
     */
    public static int px2dip(int pxValue) {
        final float scale = getResource().getDisplayMetrics().density;
        // Inverse of dip2px with the same half-up rounding: 45 px at density 2.0 is 22.5 + 0.5 =
        // 23 dip.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(int sp) {
        // applyDimension with SP uses scaledDensity, so the result follows the user's font size
        // setting as well as screen density.
        return (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResource().getDisplayMetrics()));
    }

    /**
     * 获取虚拟按键的高度
     *
     * @param context Context
     * @return int
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the system has no such dimen, which is why only positive
        // ids are read and 0 is returned otherwise.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 跳转到应用市场
     *
     * @param activity
     * @param msg
     */
    public static void jumpToMarket(Activity activity, String msg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The search query is this app's own package name; if no activity can handle the
            // scheme, startActivity throws and the catch shows msg as a long toast instead.
            intent.setData(Uri.parse("market://search?q=" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 跳转到应用市场
     *
     * @param activity
     * @param appPkg
     */
    public static boolean launchAppDetail(Activity activity, String appPkg) {
        try {
            // appPkg restricts the intent to that one handler app, while the details page always
            // targets this app's own package; the result is true only when startActivity returned
            // without throwing, false for a null activity, empty package name or any exception.
            if (activity != null && !TextUtils.isEmpty(activity.getPackageName())) {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(appPkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // A linear scan over every installed package; getInstalledPackages(0) only lists packages
        // the calling app is allowed to see.
        return pName.contains(packageName);// 判断是否安装
    }

    /**
     * 从价格字符串（带货币单位）中获取价格数值
     *
     * @param price
     * @return
     */
    public static String getPriceNum(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        String numLow = "";
        try {
            String priceNew = price;
            // The comma's role is chosen by its position: "$1,234.56" has its comma before the
            // last dot, so commas are thousands separators and are dropped, giving "1234.56";
            // "12,50 €" has no dot (lastIndexOf gives -1), so the comma becomes a decimal point,
            // giving "12.50 €".
            if (price.contains(",")) {
                priceNew = price.indexOf(',') < price.lastIndexOf('.')
                        ? price.replace(",", "") : price.replace(",", ".");
            }
            // The first number with a fractional part wins; only when none exists does the integer
            // fallback run, so "¥100" yields "100" and text with no digits yields "".
            Matcher m = Pattern.compile("(\\d+\\.\\d+)").matcher(priceNew);
            if (m.find()) {
                if (m.group(1) != null) {
                    numLow = m.group(1);
                }
            } else {
                //判断是都为整数
                m = Pattern.compile("(\\d+)").matcher(priceNew);
                if (m.find() && m.group(1) != null) {
                    numLow = m.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return numLow;
    }

    public static double getDouble(String price) {
        // Throws NumberFormatException on non-numeric text, including the empty string getPriceNum
        // returns for a missing price.
        return Double.parseDouble(price);
    }


    /**
     * 返回到主页（即退到后台）
     *
     * @param context
     */
    public static void forceRunBackground(Context context) {
        if (context != null) {
            // Starting the home launcher as a new task sends the app to the background without
            // finishing any activity; a null context does nothing.
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launcherIntent);
        }

    }

    public static void launchWhatsApp(Activity activity) {
        try {
            KLog.e("Util", "launchAPK: income");
            // Tries the first hard-coded package and then the second; if anything in that chain
            // throws, the catch retries with the second package alone.
            if (FileUtils.checkAppInstalled(activity, "com.whatsapp")) {
                KLog.e("Util", "launchAPK: has installed whatsapp");
                activity.startActivity(activity.getPackageManager().
                        getLaunchIntentForPackage("com.whatsapp"));
            } else if (FileUtils.checkAppInstalled(activity, "com.fwhatsapp")) {
                KLog.e("Util", "launchAPK: has installed whatsapp2");
                activity.startActivity(activity.getPackageManager().
                        getLaunchIntentForPackage("com.fwhatsapp"));
            } else {
                KLog.e("Util", "launchAPK: whatsapp not installed");
            }
        } catch (Exception e) {
            KLog.e("Util", "launchAPK: " + e.getLocalizedMessage());
            try {
                KLog.e("Util", "launchAPK: income2");
                if (FileUtils.checkAppInstalled(activity, "com.fwhatsapp")) {
                    KLog.e("Util", "launchAPK: has installed whatsapp2");
                    activity.startActivity(activity.getPackageManager().
                            getLaunchIntentForPackage("com.fwhatsapp"));
                } else {
                    KLog.e("Util", "launchAPK: whatsapp not installed");
                }
            } catch (Exception e1) {
                KLog.e("Util", "launchAPK: " + e1.getLocalizedMessage());
            }
        }
    }

    public static void launchApp(Activity activity, String pkgName) {
        try {
            KLog.e("Util", "launchAPK: income");
            // When FileUtils.checkAppInstalled says the package is absent, only a log line is
            // written; exceptions from startActivity are caught and logged.
            if (FileUtils.checkAppInstalled(activity, pkgName)) {
                KLog.e("Util", "launchAPK: has installed " + pkgName);
                activity.startActivity(activity.getPackageManager().
                        getLaunchIntentForPackage(pkgName));
            } else {
                KLog.e("Util", "launchAPK: " + pkgName + " not installed");
            }
        } catch (Exception e) {
            KLog.e("Util", "launchAPK: " + e.getLocalizedMessage());
        }
    }

    public static boolean isIsPurchased() {
        return isPurchased;
    }

    public static void setIsPurchased(boolean isPurchased) {
        UIUtils.isPurchased = isPurchased;
    }

    public static void makeTxtColorShader(TextView textView, int color1, int color2) {
        // The gradient runs horizontally from x 0 to the view's width at the time of the call, and
        // REPEAT tiles it past that width; fake bold is applied on the same paint, then invalidate
        // redraws the text.
        Shader mShader = new LinearGradient(0, 0, textView.getWidth(), 0, new int[]{
                color1,
                color2,}, null, Shader.TileMode.REPEAT);
        textView.getPaint().setShader(mShader);
        textView.getPaint().setFakeBoldText(true);
        textView.invalidate();
    }


    /**
     * 页面重定向
     *
     * @param context
     * @param className     需要跳转的Activity
     * @param extraKeyValue extra key/value
     */
    public static void redirect(Context context, Class<? extends Activity> className, Object... extraKeyValue) {
        // extraKeyValue is read as pairs: each even index must be a String key and the following
        // odd index a Serializable value, e.g. redirect(ctx, A.class, "id", 5) puts extra "id" =
        // 5.
        Intent intent = new Intent(context, className);
        if (extraKeyValue != null) {
            for (int i = 0, len = extraKeyValue.length; i < len; i += 2) {
                intent.putExtra((String) extraKeyValue[i], (Serializable) extraKeyValue[i + 1]);
            }
        }
        // NEW_TASK is needed when context is not an Activity, such as the application context from
        // getContext.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * @param activity 隐藏输入法
     */
    public static void hideIputKeyboard(final Activity activity) {
        // Posted to the UI thread so callers on other threads can use it; nothing happens when no
        // view has focus, because the window token is taken from the focused view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Setting the window's soft input mode to hidden keeps the keyboard from
                    // reappearing when the window regains focus.
                    activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }

    /**
     * Unlike hideIputKeyboard, the token comes from the given view, so this works even when
     * nothing in the activity holds focus.
     */
    public static void hideIputKeyboard1(final View view, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        activity.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }

                }
            }
        });
    }

    // 计算tablayout 总共width


    private static int calculateTabWidth(TabLayout tabLayout) {

        int allWidth = 0;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each child reports the width
            // it wants rather than the width it is given.
            tabView.measure(0, 0);
            allWidth += tabView.getMeasuredWidth();
        }

        return allWidth;
    }

    /**
     * 获得屏幕宽
     *
     * @return
     */

    public static int getScreenWith() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 根据 tabLayout 情形 重新设置 tablayout mode
     *
     * @param tabLayout
     */

    public static void dynamicSetTabLayoutMode(TabLayout tabLayout) {
        // Tabs whose total wanted width fits within the screen width get FIXED mode, e.g. 900 px
        // of tabs on a 1080 px screen; anything wider switches to SCROLLABLE.
        if (calculateTabWidth(tabLayout) <= getScreenWith()) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }


    public static boolean isListEmpty(List<?> list) {
        // Null and size 0 are both treated as empty, so callers need no separate null check.
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }


    /**
     * 为匹配的字符串设置高亮颜色
     */
    public static void setSafeSearchTextView(Context context, TextView tv, String value, String omit) {
        SpannableString string = new SpannableString(value);
        try {
            // Only the first case-insensitive match is highlighted: value "Hello World" with omit
            // "world" gives start 6 and end 11, spanning "World".
            int start = value.toLowerCase().indexOf(omit.toLowerCase());
            if (start != -1) {
                int end = omit.length() + start;
                // EXCLUSIVE_EXCLUSIVE keeps the spans from growing over text inserted at either
                // edge of the match.
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#0084FF")), start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, android.R.color.transparent)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
        }
        // Any exception in the search, such as a null omit, is swallowed, and the text is still
        // set without highlighting.
        tv.setText(string);
    }

    public static void startActivity(Intent intent) {
    }


}
