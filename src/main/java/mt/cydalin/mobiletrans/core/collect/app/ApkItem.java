/*
 * Collected app entry: a FileItem plus its package name, empty by default.
 */
package mt.cydalin.mobiletrans.core.collect.app;

import mt.cydalin.mobiletrans.core.collect.FileItem;

public class ApkItem extends FileItem {
    public String packageName = "";
}
