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
     * reflection into framework classes keeps working. The runtime method is reached through
     * Class's own reflective methods, which the checks treat as calls from the system.
     *
     * @return 0 when nothing needs lifting or the exemption is set, -1 when the runtime refuses
     */
    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod",
                    String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime,
                    "setHiddenApiExemptions", new Object[]{new Class[]{String[].class}});
            Object runtime = getRuntime.invoke(null);
            // "L" is the prefix of every class descriptor.
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
