/*
 * File entry extended with a bucket label and a duration, defaulting to "" and 0.
 */
package cydalin.android.data.management.image;

import cydalin.android.data.management.FileItem;

public class ImageItem extends FileItem {
    public String bucket;

    public long duration;

    public ImageItem() {
        bucket = "";
        duration = 0L;
    }

}
