/*
 * File entry adding an album bucket name and a duration, defaulted to empty and 0.
 */
package mt.cydalin.mobiletrans.core.collect.image;

import mt.cydalin.mobiletrans.core.collect.FileItem;

public class ImageItem extends FileItem {
    public String bucket = "";
    public long duration = 0;
}
