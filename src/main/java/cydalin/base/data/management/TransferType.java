/*
 * Lists the kinds of data that can be transferred, each with a numeric index, a string key,
 * whether it is a file, a string resource id for its display name, and an ios flag. Two static
 * lookups turn a string key or an index back into its constant. Each scans values() in declaration
 * order and returns null when nothing matches, so callers must check for null.
 */
package cydalin.base.data.management;

import mt.cydalin.mobiletrans.R;

public enum TransferType {
    Image(0, "image", true, R.string.type_image, true),
    Video(1, "video", true, R.string.type_video, true),
    Document(2, "document", true, R.string.type_document, true),
    Contact(3, "contact", false, R.string.type_contact, true),
    App(4, "app", true, R.string.type_app, false),
    Audio(5, "audio", true, R.string.type_audio, false),
    Calendar(6, "calendar", false, R.string.type_calendar, false),
    WhatsApp(7, "whatsapp", true, R.string.whatsapp, true),
    Gif(8, "gif", true, R.string.type_gif, true),
    Crypt(9, "crypt", true, R.string.type_crypt, true),
    Custom(10, "custom", true, R.string.type_custom, true),
    ;

    public final int index;
    /**
     * 类型标识
     */
    public final String type;
    /**
     * 是否是文件
     */
    public final boolean isFile;
    /**
     * 类型的字符串
     */
    public final int nameId;
    public final boolean ios;

    TransferType(int i, String type, boolean isFile, int nameId, boolean ios) {
        this.index = i;
        this.type = type;
        this.isFile = isFile;
        this.nameId = nameId;
        this.ios = ios;
    }

    /**
     * The match is exact and case-sensitive, so "Image" finds nothing. A null argument also
     * returns null, because equals is called on the stored key rather than on the argument.
     */
    public static TransferType getType(String type) {
        TransferType[] transferTypes = TransferType.values();
        for (TransferType transferType : transferTypes) {
            if (transferType.type.equals(type)) {
                return transferType;
            }
        }
        return null;
    }

    /**
     * This compares the index field, not ordinal(). The two agree only because indexes 0 to 10
     * follow the declaration order, so an unknown value such as 11 returns null.
     */
    public static TransferType getType(int index) {
        TransferType[] transferTypes = TransferType.values();
        for (TransferType transferType : transferTypes) {
            if (transferType.index == index) {
                return transferType;
            }
        }
        return null;
    }
}
