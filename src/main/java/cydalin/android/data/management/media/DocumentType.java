/*
 * Fixed set of document kinds, each with a MIME type, an icon and a display-name resource. Entries
 * are looked up by index or by exact MIME type.
 */
package cydalin.android.data.management.media;

import cydalin.android.data.management.R;

public enum DocumentType {

    PDF(0, "application/pdf", R.mipmap.icon40_pdf, R.string.type_pdf),
    XLS(1, "application/vnd.ms-excel", R.mipmap.icon40_excel, R.string.type_excel),
    PPT(2, "application/vnd.ms-powerpoint", R.mipmap.icon40_ppt, R.string.type_ppt),
    WORD(3, "application/msword", R.mipmap.icon40_word, R.string.type_word),
    TXT(4, "text/plain", R.mipmap.icon40_txt, R.string.type_txt),
    OTHER(5, "OTHER", R.mipmap.icon40_zip, R.string.type_other);

    public final int index;
    public final String type;
    public final int icon;

    public final int nameId;

    DocumentType(int index, String type, int icon, int nameId) {
        this.index = index;
        this.type = type;
        this.icon = icon;
        this.nameId = nameId;
    }

    /**
     * Returns null for an index outside 0 to 5, so callers must handle a missing entry.
     */
    public static DocumentType getType(int index) {
        for (DocumentType t : DocumentType.values()) {
            if (t.index == index)
                return t;
        }
        return null;
    }
    /**
     * Exact, case-sensitive match. Null or an unknown type gives OTHER rather than null.
     */
    public static DocumentType getType(String type) {

        for (DocumentType t : DocumentType.values()) {
            if (t.type.equals(type))
                return t;
        }
        return OTHER;
    }
}
