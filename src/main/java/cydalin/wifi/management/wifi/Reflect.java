package cydalin.wifi.management.wifi;

import java.lang.reflect.Method;

import cydalin.common.klog.KLog;

/**
 * Calls methods the platform hides from the SDK.
 */
public class Reflect {

    /**
     * Invokes the first method of that name, on the target's class or a superclass, whose
     * parameters take the given arguments. Returns its result, or null when there is no such
     * method or the call throws.
     */
    public static Object invokeMethod(Object target, String methodName, Object... args) {
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        KLog.e("Reflect", "invokeMethod " + methodName + ": " + e);
                        return null;
                    }
                }
            }
        }
        KLog.e("Reflect", "invokeMethod " + methodName + ": no such method");
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
