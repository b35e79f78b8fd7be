/*
 * Caches one Retrofit service proxy per service type and base URL, and builds each one through
 * RetrofitManager's shared client the first time it is asked for.
 */
package cydalin.common.utils.network_report;

import java.util.HashMap;

//Function：对应的Retrofit单例
public class BuildFactory {

    private HashMap<String, Object> retrofits;

    public BuildFactory() {
        retrofits = new HashMap<>();
    }

    public static BuildFactory getInstance() {
        return StaticSingletonHolder.INSTANCE;
    }

    private static class StaticSingletonHolder {
        private static final BuildFactory INSTANCE = new BuildFactory();
    }

    public <T> T create(final Class<T> service, String baseUrl) {
        // The key is the canonical class name and the URL, lowercased, so base URLs that differ
        // only in letter case, such as "X" and "x", share one proxy.
        String key = service.getCanonicalName() + "_" + baseUrl;
        key = key.toLowerCase();// 转小写
        T t;
        if (!retrofits.containsKey(key)) {
            t = RetrofitManager.getInstance().getBuilder(baseUrl).build().create(service);
            retrofits.put(key, t);
        } else {
            t = (T) retrofits.get(key);
        }
        return t;
    }
}
