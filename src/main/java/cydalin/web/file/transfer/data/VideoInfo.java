package cydalin.web.file.transfer.data;

/**
 * A video of the media store offered for upload; two entries are the same video when their paths
 * are equal.
 */
public class VideoInfo {
    public long id;
    public String name;
    public String path;
    /**
     * Milliseconds.
     */
    public long dateTime;
    /**
     * The day the video is grouped under.
     */
    public String day;
    public int width;
    public int height;
    /**
     * Milliseconds.
     */
    public long duration;
    public long size;
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoInfo)) return false;
        return path != null && path.equals(((VideoInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
