// Stand-in for the unserved FreeReflection library: unseal(Context) lifts the hidden-API limits where the runtime lets it.
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public final class Reflection {

    private Reflection() {
    }

    /**
     * Exempts every class from the hidden-API checks (Android 9 and later), so the app's own
     * reflection into framework classes keeps working.
     *
     * @return 0 when nothing needs lifting or the exemption is set, -1 when the runtime refuses
     */
    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Object runtime = vmRuntime.getDeclaredMethod("getRuntime").invoke(null);
            Method setExemptions = vmRuntime.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            // "L" is the prefix of every class descriptor.
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
