/*
 * Lists the transfer categories, each carrying three separate codes: type, which TypeItems and the
 * manager's callbacks use, plus infoType and downloadType, each found by its own static lookup.
 * getInfoType and getDownloadType return null when nothing matches, while getType falls back to
 * Contact, so getType(9) gives Contact but getDownloadType(9) gives null.
 */
package cydalin.icloud.data.management;

public enum ICloudType {
    /**
     * Within each column the codes are distinct, so each lookup below finds at most one constant;
     * All is the only constant whose infoType and downloadType are equal.
     */
    All(1, 31, 31),
    Image(2, 23, 18),
    Video(3, 24, 19),
    Contact(4, 20, 1),
    Media(5, 22, 4),
    Calendar(6, 21, 2),

    ;

    public final int type;
    public final int infoType;
    public final int downloadType;

    ICloudType(int type, int infoType, int downloadType) {
        this.type = type;
        this.infoType = infoType;
        this.downloadType = downloadType;
    }

    public static ICloudType getInfoType(int type) {
        ICloudType res = null;
        for (ICloudType t : ICloudType.values()) {
            if (t.infoType == type) {
                res = t;
                break;
            }
        }
        return res;
    }

    public static ICloudType getDownloadType(int type) {
        ICloudType res = null;
        for (ICloudType t : ICloudType.values()) {
            if (t.downloadType == type) {
                res = t;
                break;
            }
        }
        return res;
    }

    public static ICloudType getType(int type) {
        ICloudType res = null;
        for (ICloudType t : ICloudType.values()) {
            if (t.type == type) {
                res = t;
                break;
            }
        }
        if (res == null) {
            return ICloudType.Contact;
        }
        return res;
    }

}
