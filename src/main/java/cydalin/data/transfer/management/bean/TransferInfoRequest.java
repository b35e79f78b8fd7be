/*
 * Header for a transfer: an id, a total length, and per-type entries giving each type's item count
 * and byte length, stored as a row of tab_transfer_request.
 */
package cydalin.data.transfer.management.bean;

import java.util.List;

/**
 * <li>传输信息数据请求头</li>
 */
public class TransferInfoRequest {

    public long id;

    public long length;

    public List<TypeInfo> list;

    @Override
    public String toString() {
        return "TransferInfoRequest{" +
                "id=" + id +
                ", length=" + length +
                ", list=" + list +
                '}';
    }

    /**
     * One entry per transfer type; toString nests these inside the header's output.
     */
    public static class TypeInfo {
        public String type;
        public int count;
        public long length;

        @Override
        public String toString() {
            return "TypeInfo{" +
                    "type='" + type + '\'' +
                    ", count=" + count +
                    ", length=" + length +
                    '}';
        }
    }
}
