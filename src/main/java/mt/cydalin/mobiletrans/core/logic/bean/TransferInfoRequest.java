/*
 * Summarizes a transfer by id and total length. Each TypeInfo in the list gives one content type
 * with its item count and byte length.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

import java.util.List;

public class TransferInfoRequest {

    public long id;
    public long length;
    public List<TypeInfo> list;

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

    /**
     * The list prints through List.toString, which calls TypeInfo.toString for each entry; an
     * unset list prints as null.
     */
    @Override
    public String toString() {
        return "TransferInfoRequest{" +
                "id=" + id +
                ", length=" + length +
                ", list=" + list +
                '}';
    }
}
