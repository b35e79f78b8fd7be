/*
 * Holds one media item's fields as public Strings, even the video flag and file size.
 */
package mt.cydalin.mobiletrans.core.logic.icloud.bean;

public class CloudMedia {

    public String reserve;
    public String is_video;
    public String file_size;
    public String recordName;
    public String file_created;
    public String file_name;
}
