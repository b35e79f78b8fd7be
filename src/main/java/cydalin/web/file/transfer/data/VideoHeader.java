package cydalin.web.file.transfer.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one day; isSelected when all of them are.
 */
public class VideoHeader {
    public String day;
    public List<VideoInfo> subVideos = new ArrayList<>();
    public boolean isSelected;

    public VideoHeader(String day) {
        this.day = day;
    }
}
