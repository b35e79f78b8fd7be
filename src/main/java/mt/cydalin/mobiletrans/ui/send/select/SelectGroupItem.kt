/*
 * Selectable item that groups children under one transfer type and bucket.
 */
package mt.cydalin.mobiletrans.ui.send.select

import mt.cydalin.mobiletrans.core.collect.TransferType

class SelectGroupItem : SelectItem() {

    var mType: TransferType = TransferType.Image
    var mBucket: String = ""

}
