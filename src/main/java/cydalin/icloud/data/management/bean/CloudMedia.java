/*
 * Record of one media item's name, size, creation and video flag, all Strings.
 */
package cydalin.icloud.data.management.bean;

public class CloudMedia {
    public String recordName;
    public String file_name;
    public String reserve;
    public String is_video;
    public String file_size;
    public String file_created;
}
