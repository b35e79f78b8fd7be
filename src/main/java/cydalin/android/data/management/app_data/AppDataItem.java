/*
 * Image item with a flag telling standard from business-folder origin.
 */
package cydalin.android.data.management.app_data;

import cydalin.android.data.management.image.ImageItem;

public class AppDataItem extends ImageItem {
    public boolean isWhatsApp = true;
}
