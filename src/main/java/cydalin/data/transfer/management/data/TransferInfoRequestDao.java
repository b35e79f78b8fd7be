package cydalin.data.transfer.management.data;

import java.util.List;

import cydalin.data.transfer.management.bean.TransferInfoRequest;

/**
 * Rows are matched by id only, so delete ignores every other field of the objects passed in.
 */
public interface TransferInfoRequestDao {
    /**
     * 获取传输的请求表.
     *
     * @return the all
     */
    List<TransferInfoRequest> getAll();

    /**
     * Insert.
     *
     * @param requests the bean
     */
    void insert(TransferInfoRequest... requests);

    /**
     * Delete.
     *
     * @param requests the bean
     */
    void delete(TransferInfoRequest... requests);

    /**
     * 清空所有数据.
     */
    void deleteAll();
}
