/*
 * Shows the phone-transfer entry screen, where the user picks the new-phone or the old-phone role.
 * Each button logs an event, clears the face and file transfer flags in ConstantInfo, and requests
 * a permission set chosen by API level. It goes on only when every requested permission is
 * granted. The new-phone path needs active Wi-Fi and then opens ConnectActivity, while the
 * old-phone path asks for an iPhone or Android target in a bottom sheet and opens
 * SendDataTypeSelectActivity. ConstantInfo is process-wide state read by those later screens, and
 * TransferManager is reset on every resume.
 */
package mt.cydalin.mobiletrans.connect.fragment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import mt.cydalin.mobiletrans.MtMainChannel
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseFragment
import mt.cydalin.mobiletrans.connect.ConnectActivity
import mt.cydalin.mobiletrans.databinding.ConnectMainBinding
import mt.cydalin.mobiletrans.send.SendDataTypeSelectActivity

import cydalin.common.klog.KLog
import cydalin.common.utils.ClickUtil
import cydalin.common.utils.NetUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils
import cydalin.common.widget.BottomDialog
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager

class PhoneTransferFragment:BaseFragment() {
    /**
     * Set in onCreateView, so reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ConnectMainBinding


    companion object{
        fun newInstance():PhoneTransferFragment{
            return PhoneTransferFragment()
        }

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no container, so the root is not
        // attached here; the framework attaches the returned view.
        binding = ConnectMainBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.connectNew.setOnClickListener {
            sendDateCollectEvent("Phone_Transfer", "Click_New_Phone")
            // Both flags are cleared before the permission request, so they stay false even if the
            // request is denied.
            ConstantInfo.isFaceTrans = false
            ConstantInfo.isFileTrans = false ;
            // Devices on API 30 (R) and above request PERMISSION, and older devices request
            // contactPermissions. Both sets are defined outside this class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                XXPermissions.with(this)
                    .permission( PERMISSION )
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // When only some permissions are granted, all is false and nothing
                            // happens, with no message to the user.
                            if (all) {
                                connectNew()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            // never is true for a permanent denial. In that case the app's
                            // permission settings page opens for the denied list, and otherwise
                            // the denial is only logged.
                            if (never) {
                                KLog.e("fetchPermission", "onDenied: 被永久拒绝授权，请手动授予存储权限")
                                XXPermissions.startPermissionActivity(requireActivity(), permissions)
                            } else {
                                KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                            }
                        }
                    })
            }else {
                XXPermissions.with(this)
                    .permission(contactPermissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                connectNew()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                KLog.e("fetchPermission", "onDenied: 被永久拒绝授权，请手动授予存储权限")
                                XXPermissions.startPermissionActivity(requireActivity(), permissions)
                            } else {
                                KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                            }
                        }
                    })
            }
        }


        // Mirrors the new-phone button but uses PERMISSION2 or contactPermissions2, and calls
        // connectOld on full grant.
        binding.connectOld.setOnClickListener {
            sendDateCollectEvent("Phone_Transfer", "Click_Old_Phone")
            ConstantInfo.isFaceTrans = false ;
            ConstantInfo.isFileTrans = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                XXPermissions.with(this)
                    .permission( PERMISSION2)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                connectOld()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                KLog.e("fetchPermission", "onDenied: 被永久拒绝授权，请手动授予存储权限")
                                XXPermissions.startPermissionActivity(requireActivity(), permissions)
                            } else {
                                KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                            }
                        }
                    })
            }else {
                XXPermissions.with(this)
                    .permission( contactPermissions2)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                connectOld()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                KLog.e("fetchPermission", "onDenied: 被永久拒绝授权，请手动授予存储权限")
                                XXPermissions.startPermissionActivity(requireActivity(), permissions)
                            } else {
                                KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                            }
                        }
                    })
            }

        }


    }
    private fun connectNew() {
        // A click that ClickUtil counts as a fast double click is dropped silently.
        if (!ClickUtil.isFastDoubleClick()){
            UIUtils.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE)
            if (!NetUtils.isWifiActive(UIUtils.getContext().applicationContext))
            {
                // If the fragment is detached, activity is null and no dialog is shown.
                activity?.runOnUiThread {
                    CustomDialog.Show(activity, R.string.net_err, R.string.setting, R.string.cancel,object: CustomDialog.MyDialogCallBack{
                        override fun Confirm() {
                            // Confirm opens the system Wi-Fi settings. Cancel does nothing, so the
                            // user stays here and must tap again, which reruns the permission
                            // request.
                            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        }

                        override fun Cancel() {

                        }

                    })
                }
            }else{
                // isNewPhone is set only after the Wi-Fi check passes, so a failed check leaves
                // its earlier value in place.
                ConstantInfo.isNewPhone = true
                UIUtils.redirect(UIUtils.getContext(), ConnectActivity::class.java)
            }
        }

    }

    private fun connectOld() {
        if (!ClickUtil.isFastDoubleClick()) {
            // Both flags are reset before the sheet appears, so closing the sheet by an outside
            // touch leaves no target chosen.
            ConstantInfo.isNewPhone = false
            ConstantInfo.isClickIphone = false
            val dialog = BottomDialog.create(fragmentManager)
            dialog.setViewListener(object : BottomDialog.ViewListener {
                override fun bindView(v: View) {
                    // These ids come from layout_choose_dialog_bottom, which is set on the dialog
                    // below, so bindView depends on that layout.
                    val l1: LinearLayout = v.findViewById(R.id.ll_choose_iphone)
                    val l2: LinearLayout = v.findViewById(R.id.ll_choose_android)
                    l1.setOnClickListener {
                        sendDateCollectEvent("Phone_Transfer", "Click_OldPhone_To_iOS")
                        // The iPhone choice is saved through SaveUtils and mirrored in
                        // ConstantInfo, with remoteAndroid set to false.
                        SaveUtils.saveIsTransferiPhone(true)
                        ConstantInfo.isClickIphone = true
                        ConstantInfo.remoteAndroid = false
                        // Clearing the shared view model store drops models kept by MtMainChannel,
                        // so the next screen starts without them. If mInstance is null, nothing is
                        // cleared.
                        MtMainChannel.mInstance?.appViewModelStore?.clear()
                        startActivity(
                            Intent(
                                UIUtils.getContext(),
                                SendDataTypeSelectActivity::class.java
                            )
                        )
                        // The sheet is dismissed after the next activity starts, so it stays open
                        // while startActivity runs.
                        dialog.dismiss()
                    }
                    l2.setOnClickListener {
                        // The Android choice writes the opposite values: false to SaveUtils and
                        // isClickIphone, and true to remoteAndroid.
                        SaveUtils.saveIsTransferiPhone(false)
                        sendDateCollectEvent("Phone_Transfer", "Click_OldPhone_To_Android")
                        ConstantInfo.isClickIphone = false
                        ConstantInfo.remoteAndroid = true
                        MtMainChannel.mInstance?.appViewModelStore?.clear()
                        startActivity(
                            Intent(
                                UIUtils.getContext(),
                                SendDataTypeSelectActivity::class.java
                            )
                        )
                        dialog.dismiss()
                    }
                }
            }).setLayoutRes(R.layout.layout_choose_dialog_bottom).setDimAmount(0.1f)
                .setCancelOutside(true).setTag("BottomDialog").show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from ConnectActivity or Wi-Fi settings.
        // TransferManager is reset with the application context each time the screen shows.
        TransferManager.onReset(UIUtils.getContext().applicationContext)
    }

}
