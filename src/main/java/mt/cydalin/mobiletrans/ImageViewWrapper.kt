/*
 * Mutable holder for a nullable ImageView reference that can be replaced later.
 */
package mt.cydalin.mobiletrans

import android.widget.ImageView

class ImageViewWrapper(var imageView: ImageView?)
