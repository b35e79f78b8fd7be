/*
 * Room entity for one db_transfer_record row. It holds a transfer's count and byte size in total,
 * completed, failed and finished form, plus start time, type, isSend, despatcher, parent,
 * failReason and a success flag.
 */
package cydalin.data.transfer.management.record;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import cydalin.base.data.management.ProgressState;
import cydalin.base.data.management.TypeItem;

@Entity(tableName = "db_transfer_record")
public class TransferRecordBean {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long startTime;
    public int type;
    public boolean isSend;
    public String despatcher;
    public int count;
    public long size;
    public int completeCount;
    public long completeSize;
    public int failCount;
    public long failSize;
    public int finishCount;
    public boolean isSuccess = false;
    public int failReason = 0;
    public long parent;

    public TransferRecordBean() {
    }

    /**
     * Copies type, counts, sizes and start time from the TypeItem. Success is true for every state
     * except ProgressState.Fail. isSend, despatcher, parent and failReason keep their defaults of
     * false, null, 0 and 0.
     */
    public TransferRecordBean(TypeItem typeItem) {
        this.type = typeItem.type;
        this.count = typeItem.count;
        this.size = typeItem.size;
        this.completeCount = typeItem.completeCount;
        this.completeSize = typeItem.completeSize;
        this.failCount = typeItem.failCount;
        this.failSize = typeItem.failSize;
        this.finishCount = typeItem.finishCount;
        if (typeItem.state == ProgressState.Fail) {
            this.isSuccess = false;
        } else {
            this.isSuccess = true;
        }
        this.startTime = typeItem.startTime;
    }
}
