package cydalin.web.file.transfer;

/**
 * A document offered for upload, with the icon of its kind.
 */
public class FileBean {
    public String path;
    public int iconId;

    public FileBean(String path, int iconId) {
        this.path = path;
        this.iconId = iconId;
    }
}
