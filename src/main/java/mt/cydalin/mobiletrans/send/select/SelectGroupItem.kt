/*
 * A SelectItem group that adds a transfer type and a bucket name; the pager fragment matches
 * groups on both.
 */
package mt.cydalin.mobiletrans.send.select

import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.TransferType

class SelectGroupItem : SelectItem() {
    var mType: TransferType = TransferType.Image
    var mBucket = ""

    override fun toString(): String {
        return "type=$mType, count=$count, selectCount=$selectCount"
    }
}
