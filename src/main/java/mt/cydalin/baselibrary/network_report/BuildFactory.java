/*
 * Caches one Retrofit service proxy per interface and host. On the first request for a pair it
 * builds one from the builder that RetrofitManager returns for that host, and later requests reuse
 * it.
 */
package mt.cydalin.baselibrary.network_report;

import java.util.HashMap;

import retrofit2.Retrofit;

/**
 * Api请求类
 */
public class BuildFactory {

    private HashMap<String, Object> retrofits;

    private static class StaticSingletonHolder {
        private static final BuildFactory INSTANCE = new BuildFactory();
    }

    public static BuildFactory getInstance() {
        return StaticSingletonHolder.INSTANCE;
    }

    public BuildFactory() {
        this.retrofits = new HashMap<>();
    }

    public <T> T create(Class<T> clazz, String host) {
        // The key is lowercased, e.g. ApiService with host H1 gives "apiservice_h1", so hosts that
        // differ only in case share one proxy.
        String KEY = clazz.getSimpleName() + "_" + host;
        KEY = KEY.toLowerCase();
        Object obj;
        //找下，如果有缓存就用缓存的，没有就生成新的
        if (!this.retrofits.containsKey(KEY)) {
            Retrofit retrofit = RetrofitManager.getInstance().getBuilder(host).build();
            obj = retrofit.create(clazz);
            this.retrofits.put(KEY, obj);
        } else {
            obj = this.retrofits.get(KEY);
        }
        return (T) obj;
    }
}
