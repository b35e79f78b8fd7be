/*
 * Dialog callback whose cancel and confirm handlers both do nothing.
 */
package mt.cydalin.mobiletrans.send

import cydalin.common.widget.CustomDialog

class NextPageDialogCallBack : CustomDialog.MyDialogCallBack {
    override fun Cancel() {

    }

    override fun Confirm() {

    }

}
