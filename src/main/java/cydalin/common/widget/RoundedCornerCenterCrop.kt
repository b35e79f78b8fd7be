/*
 * A Glide bitmap transformation that center-crops the image to the requested output size and then
 * rounds its corners by radius pixels, taking bitmaps from the shared BitmapPool.
 */
package cydalin.common.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class RoundedCornerCenterCrop @JvmOverloads
constructor(val radius: Int = 0) : BitmapTransformation() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        // Cropping comes first so the corners are cut on the final outWidth by outHeight bitmap
        // rather than on the source.
        val toReuse = TransformationUtils.centerCrop(
            pool, toTransform, outWidth, outHeight
        )

        val transform = TransformationUtils.roundedCorners(
            pool, toReuse, radius
        )

        return transform
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
