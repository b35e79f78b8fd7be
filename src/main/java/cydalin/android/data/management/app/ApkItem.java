/*
 * File item that also carries the installed app's package name.
 */
package cydalin.android.data.management.app;

import cydalin.android.data.management.FileItem;

public class ApkItem extends FileItem {
    public String packageName ="";
}
