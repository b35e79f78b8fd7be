/*
 * Maps a MIME type string to a category with a list index and an icon resource. getType does the
 * matching.
 */
package cydalin.android.data.management.media;

import cydalin.android.data.management.R;

public enum CustomType {
    PDF(0, "application/pdf", R.mipmap.icon40_pdf),
    XLS(1, "application/vnd.ms-excel", R.mipmap.icon40_excel),
    PPT(2, "application/vnd.ms-powerpoint", R.mipmap.icon40_ppt),
    WORD(3, "application/msword", R.mipmap.icon40_word),
    TXT(4, "text/plain", R.mipmap.icon40_txt),
    AUDIO(5, "audio/", R.mipmap.icon40_music),
    OTHER(6, "OTHER", R.mipmap.icon40_other),
    VIDEO(7, "video/", R.mipmap.icon40_other),
    PHOTO(8, "image/", R.mipmap.icon40_other);

    public final int index;
    public final String type;
    public final int icon;


    CustomType(int index, String type, int icon) {
        this.index = index;
        this.type = type;
        this.icon = icon;
    }
    public static CustomType getType(String type) {
        if (type == null || type.isEmpty())
            return OTHER;

        // Checks entries in declaration order and returns the first whose type occurs anywhere in
        // the input. So "audio/mpeg" matches the "audio/" prefix and gives AUDIO, and anything
        // unmatched, null or empty gives OTHER.
        for (CustomType t : CustomType.values()) {
            if (type.contains(t.type)) {
                return t;
            }
        }
        return OTHER;
    }
}
