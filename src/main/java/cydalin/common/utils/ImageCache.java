package cydalin.common.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.LruCache;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Memory cache of decoded thumbnails, keyed by file path. One cache lives per screen: it is kept
 * in a retained fragment of that screen's FragmentManager, so it survives a rotation.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final LruCache<String, BitmapDrawable> mMemoryCache;

    private ImageCache(ImageCacheParams cacheParams) {
        // Sized in kilobytes: each entry counts its bitmap's bytes.
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                int size = value.getBitmap().getAllocationByteCount() / 1024;
                return size == 0 ? 1 : size;
            }
        };
    }

    /**
     * The cache kept by this FragmentManager, made with the given params the first time.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }
        if (retainFragment.mImageCache == null) {
            retainFragment.mImageCache = new ImageCache(cacheParams);
        }
        return retainFragment.mImageCache;
    }

    public void addBitmapToCache(String data, BitmapDrawable value) {
        if (data == null || value == null) {
            return;
        }
        mMemoryCache.put(data, value);
    }

    public BitmapDrawable getBitmapFromMemCache(String data) {
        return data == null ? null : mMemoryCache.get(data);
    }

    public void clearCache() {
        mMemoryCache.evictAll();
    }

    /**
     * Cache settings. The context and name would place a disk cache; this cache keeps memory only.
     */
    public static class ImageCacheParams {
        /**
         * In kilobytes; 5 MB unless set.
         */
        public int memCacheSize = 1024 * 5;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
        }

        /**
         * Sets the memory cache to this share of the app's heap limit, e.g. 0.25f for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Holds the cache across configuration changes.
     */
    public static class RetainFragment extends Fragment {
        private ImageCache mImageCache;

        public RetainFragment() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
