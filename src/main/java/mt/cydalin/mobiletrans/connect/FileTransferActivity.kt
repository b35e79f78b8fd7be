/*
 * Lets the user pick a face-to-face or a remote transfer, as receiver or sender according to the
 * boolean "is_receive" intent extra. Each choice writes flags into the shared ConstantInfo object
 * that later screens read, then opens the next screen. The face-to-face branch continues only
 * inside permissionSuccess. Receiving then needs active Wi-Fi before ConnectActivity opens, while
 * sending shows a bottom sheet to pick an iOS or Android target. The remote branch skips
 * permissions and opens RemoteTransferHomeActivity directly.
 */
package mt.cydalin.mobiletrans.connect

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.LinearLayout
import mt.cydalin.mobiletrans.MtMainChannel
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.databinding.ActivityTransWayBinding
import mt.cydalin.mobiletrans.remote.RemoteTransferHomeActivity
import cydalin.common.utils.ClickUtil
import cydalin.common.utils.NetUtils
import cydalin.common.utils.PermissionListener
import cydalin.common.utils.UIUtils
import cydalin.common.widget.BottomDialog
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager

class FileTransferActivity : BaseTitleActivity() {
    private lateinit var binding: ActivityTransWayBinding
    private var faqPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransWayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolBar(this, getString(R.string.trans_way))
        // Defaults to false, so an intent without the extra takes the sending branch of both
        // buttons.
        val isReceive = intent.getBooleanExtra("is_receive", false)
        binding.apply {
            connectNew.setOnClickListener {
                ConstantInfo.isFaceTrans = true
                if (isReceive) {
                    sendDateCollectEvent("File_Transfer", "Click_Receive_data_Face")
                    // Receiving face to face asks for contactPermissions and sending asks for
                    // cameraPermissions; nothing after the tap runs unless permissionSuccess is
                    // called.
                    requestPermission(1, object : PermissionListener {
                        override fun permissionSuccess() {
                            // Skips the step when ClickUtil reports a rapid repeat click, so one
                            // tap does not open the next screen twice.
                            if (!ClickUtil.isFastDoubleClick()) {
                                // Without active Wi-Fi the user gets a dialog whose confirm button
                                // opens the system Wi-Fi settings and whose cancel does nothing;
                                // the connect screen is not opened, so the user must tap again
                                // after returning.
                                if (!NetUtils.isWifiActive(UIUtils.getContext().applicationContext)) {
                                    CustomDialog.Show(this@FileTransferActivity, R.string.net_err, R.string.setting, R.string.cancel, object :
                                        CustomDialog.MyDialogCallBack {
                                        override fun Confirm() {
                                            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                                        }

                                        override fun Cancel() {

                                        }
                                    })
                                } else {
                                    // ConnectSuccessFragment reads this flag to choose its title
                                    // and whether its description text is shown.
                                    ConstantInfo.isNewPhone = true
                                    UIUtils.redirect(UIUtils.getContext(), ConnectActivity::class.java)
                                }
                            }
                        }

                        override fun permissionFail() {

                        }
                    }, contactPermissions)

                } else {

                    sendDateCollectEvent("File_Transfer","Click_Send_data_Face")
                    requestPermission(1, object : PermissionListener {
                        override fun permissionSuccess() {
                            if (!ClickUtil.isFastDoubleClick()) {
                                // Both flags are reset before the sheet opens, so a sheet closed
                                // without a choice leaves isClickIphone false.
                                ConstantInfo.isNewPhone = false
                                ConstantInfo.isClickIphone = false
                                // Each of the two rows sets isClickIphone and remoteAndroid to
                                // opposite values, clears every ViewModel in the app-wide store,
                                // opens RemoteTransferHomeActivity with show_index 0 and dismisses
                                // the sheet; tapping outside just closes it.
                                val dialog = BottomDialog.create(supportFragmentManager)
                                dialog.setViewListener { v ->
                                    v.findViewById<LinearLayout>(R.id.ll_choose_iphone).setOnClickListener {
                                        sendDateCollectEvent("File_Transfer","Click_Send_data_Face_to_iOS")
                                        ConstantInfo.isClickIphone = true
                                        ConstantInfo.remoteAndroid = false
                                        MtMainChannel.mInstance.appViewModelStore.clear()
                                        UIUtils.redirect(UIUtils.getContext(),RemoteTransferHomeActivity::class.java,"show_index",0)
                                        dialog.dismiss()
                                    }
                                    v.findViewById<LinearLayout>(R.id.ll_choose_android).setOnClickListener {
                                        sendDateCollectEvent("File_Transfer","Click_Send_data_Face_to_Android")
                                        ConstantInfo.isClickIphone = false
                                        ConstantInfo.remoteAndroid = true
                                        MtMainChannel.mInstance.appViewModelStore.clear()
                                        UIUtils.redirect(UIUtils.getContext(),RemoteTransferHomeActivity::class.java,"show_index",0)
                                        dialog.dismiss()
                                    }
                                }
                                    .setLayoutRes(R.layout.layout_choose_dialog_bottom)
                                    .setDimAmount(.1f)
                                    .setCancelOutside(true)
                                    .setTag("BottomDialog")
                                    .show()
                            }

                        }

                        override fun permissionFail() {


                        }
                    }, cameraPermissions)

                }

            }
            connectOld.setOnClickListener {
                // The remote path needs no permission and no Wi-Fi check; only show_index differs,
                // 1 when receiving and 0 when sending.
                ConstantInfo.isFaceTrans = false
                if(isReceive){
                    sendDateCollectEvent("File_Transfer","Click_Receive_data_Remote")
                    UIUtils.redirect(this@FileTransferActivity,RemoteTransferHomeActivity::class.java,"show_index",1)
                }else{
                    sendDateCollectEvent("File_Transfer","Click_Send_data_Remote")
                    UIUtils.redirect(this@FileTransferActivity,RemoteTransferHomeActivity::class.java,"show_index",0)
                }

            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including each return from a screen opened here.
        TransferManager.onReset(this)
    }

    /**
     * Set when the instance is built, so it already holds a value when the send listener reads it.
     */
    val cameraPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA)



}
