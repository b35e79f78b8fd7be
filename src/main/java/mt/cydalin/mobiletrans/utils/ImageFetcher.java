package mt.cydalin.mobiletrans.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentManager;

import cydalin.common.utils.ImageCache;

/**
 * Thumbnails of one size for a list screen: a loading image stands in until a thumbnail is ready,
 * and ready thumbnails are kept in the screen's ImageCache.
 */
public class ImageFetcher {

    private final Context mContext;
    /**
     * Width and height of the thumbnails in pixels.
     */
    private final int mImageSize;
    private Bitmap mLoadingBitmap;
    private ImageCache mImageCache;

    public ImageFetcher(Context context, int imageSize) {
        mContext = context;
        mImageSize = imageSize;
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    /**
     * Uses the cache kept by this FragmentManager, made with these params the first time.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }
}
