/*
 * Room entity for one db_file_path row, holding a file's path, length, type, failure reason and
 * success flag, with parent grouping rows for lookup.
 */
package cydalin.data.transfer.management.record;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import cydalin.data.transfer.management.bean.FileSendInfo;

@Entity(tableName = "db_file_path")
public class FilePathBean {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public String path;
    public boolean isSuccess = false;
    public long length;
    public int reason = 0;
    public String type;
    public long parent;

    public FilePathBean() {
    }

    public FilePathBean(FileSendInfo fileSendInfo) {
        this.path = fileSendInfo.path;
        this.length = fileSendInfo.length;
        this.type = fileSendInfo.type;
        this.reason = fileSendInfo.reason;
        // Success needs progress to equal end minus start and reason to be 0. For example, start
        // 100, end 600, progress 500 and reason 0 give true. id and parent are not copied and stay
        // 0.
        if (fileSendInfo.progress == (fileSendInfo.end - fileSendInfo.start) && fileSendInfo.reason == 0) {
            this.isSuccess = true;
        } else {
            this.isSuccess = false;
        }
    }
}
