/*
 * Dialog callback whose cancel and confirm handlers are both empty.
 */
package mt.cydalin.mobiletrans.ui.send.select

import cydalin.common.widget.CustomDialog

class ErrDialogCallBack : CustomDialog.MyDialogCallBack {
    override fun Cancel() {

    }

    override fun Confirm() {

    }

}
