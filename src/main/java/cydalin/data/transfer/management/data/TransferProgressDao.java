package cydalin.data.transfer.management.data;

import java.util.List;

/**
 * Rows are matched by id, and update never changes an id. Objects without a matching row are
 * skipped silently.
 */
public interface TransferProgressDao {
    /**
     * Insert.
     *
     * @param progress the bean
     */
    void insert(TransferProgress... progress);

    /**
     * Delete.
     *
     * @param progress the bean
     */
    void delete(TransferProgress... progress);

    /**
     * Update.
     *
     * @param progress the bean
     */
    void update(TransferProgress... progress);

    /**
     * 清空所有数据.
     */
    void deleteAll();

    /**
     * 获取传输进行表.
     *
     * @return the all
     */
    List<TransferProgress> getAll();
}
