package com.cydalin.mobiletrans.one.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import cydalin.android.data.management.TableProvider;
import cydalin.billing.BillingConstants;
import cydalin.common.utils.ClickUtil;
import cydalin.common.utils.SaveUtils;

import org.json.JSONException;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The parts of a phone that Robolectric lacks and the app meets from its first screens: the
 * app's uid known to the package manager, a shared storage, and the media, contacts and calendar
 * providers (empty stand-ins).
 */
public final class Phone {

    public static final String[] MEDIA = {
            "create table external_images_media (_id integer primary key, _display_name, _data, _size, bucket_display_name, date_modified)",
            "create table external_video_media (_id integer primary key, _display_name, _data, _size, bucket_display_name, duration, date_modified)",
            "create table external_audio_media (_id integer primary key, title, _data, _size, bucket_display_name, date_modified)",
            "create table external_file (_id integer primary key, _data, title, _size, mime_type, date_modified)"};

    private Phone() {
    }

    /**
     * The host's Wi-Fi Direct: creating a group brings up the group that was asked for, on the
     * operating channel set before (none set: no frequency reported); removing it takes it down.
     */
    @Implements(WifiP2pManager.class)
    public static class HostWifiP2pManager extends ShadowWifiP2pManager {
        @Implementation
        @Override
        protected void createGroup(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
            WifiP2pGroup group = new WifiP2pGroup();
            group.setNetworkName(config.getNetworkName());
            group.setPassphrase(config.getPassphrase());
            int operating = getOperatingChannel();
            if (operating > 0) {
                group.setFrequency(operating < 36 ? 2407 + 5 * operating : 5000 + 5 * operating);
            }
            group.setIsGroupOwner(true);
            setGroupInfo(channel, group);
            super.createGroup(channel, config, listener);
        }

        @Implementation
        @Override
        protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            setGroupInfo(channel, null);
            super.removeGroup(channel, listener);
        }
    }

    /** The host's Wi-Fi Direct answers the app (its Wi-Fi helper keeps its channel from an earlier test). */
    public static void wifiDirect(Application app) {
        app.getSystemService(WifiP2pManager.class).initialize(app, Looper.getMainLooper(), null);
    }

    public static void prepare(Application app) {
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        ShadowEnvironment.addExternalDir("sdcard");
        TableProvider.register("media", MEDIA);
        TableProvider.register("com.android.contacts", TableProvider.CONTACTS);
        TableProvider.register("com.android.calendar", TableProvider.CALENDAR);
        installProviders(app);
    }

    /** Creates the manifest's content providers, as the system does when the app starts (Robolectric leaves them out). */
    @SuppressWarnings("unchecked")
    public static void installProviders(Application app) {
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create();
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits (five seconds at most) until the analytics SDK (Sensors, started by the Guide screen)
     * has no event in work. Its threads outlive a test; one caught writing its preferences when
     * Robolectric resets them would hang, and with it every later start of the SDK.
     */
    public static void settleAnalytics() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (analyticsBusy() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static boolean analyticsBusy() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.sensorsdata.")
                        && !frame.getMethodName().equals("takeTrackEventTask")
                        && !frame.getClassName().endsWith(".TrackTaskManagerThread")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A fresh start of the app: no click just before (the double-click guard outlives a test). */
    public static void resetLastClick() {
        ReflectionHelpers.setStaticField(ClickUtil.class, "mLastClickTime", 0L);
    }

    /** What a user grants: every permission the manifest asks for, all files access included. */
    public static void grantAll(Application app) {
        try {
            PackageInfo info = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Runs the main looper, its clock going five times faster than the wall clock, until the
     * condition holds (30 seconds at most).
     */
    /** SaveUtils keeps one SharedPreferences for the whole process: a test starts it afresh. */
    public static void clearSettings(Application app) {
        SaveUtils prefs = SaveUtils.getInstance(app);
        for (String key : prefs.getAll().keySet().toArray(new String[0])) {
            prefs.remove(key);
        }
    }

    /** Starts the next activity of this app that was started, which must be of the given class. */
    public static <T extends Activity> T start(Application app, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            Assert.assertTrue("no " + cls.getSimpleName() + " started", intent != null);
        } while (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName()));
        Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A file of the given size on the shared storage, filled with bytes that follow from the size. */
    public static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The store's answer to the price query: the yearly product with its price, by product id. */
    public static HashMap<String, SkuDetails> prices() throws JSONException {
        HashMap<String, SkuDetails> prices = new HashMap<>();
        prices.put(BillingConstants.SKU_SUS_YEARLY, new SkuDetails("{\"productId\":\"" + BillingConstants.SKU_SUS_YEARLY
                + "\",\"type\":\"subs\",\"price\":\"$29.99\",\"price_amount_micros\":29990000,\"price_currency_code\":\"USD\"}"));
        return prices;
    }

    /** The store's purchase of that product. */
    public static List<Purchase> purchase() throws JSONException {
        return new ArrayList<>(Collections.singletonList(new Purchase("{\"productId\":\""
                + BillingConstants.SKU_SUS_YEARLY + "\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "sig")));
    }

    /** Calls a public method of a peer phone's object (loaded by its own class loader) by name. */
    public static Object call(Object target, String name, Object... args) {
        try {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(target, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name, e);
        }
        throw new AssertionError("no method " + name);
    }

    /** The transfer states a peer phone went through. */
    @SuppressWarnings("unchecked")
    public static List<String> states(Object phone) {
        return (List<String>) call(phone, "states");
    }

    /** Whether the dialog shows, with a text view holding the text. */
    public static boolean shows(Dialog dialog, String text) {
        return dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                Assert.fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
