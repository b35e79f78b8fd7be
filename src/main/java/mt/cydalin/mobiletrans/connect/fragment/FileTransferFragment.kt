/*
 * Offers two entry points into file transfer, one for sending and one for receiving. Each button
 * first writes the shared ConstantInfo flags isFileTrans, isReceive and isNewPhone. It then
 * requests a storage permission set chosen by Android version. Only when every requested
 * permission is granted does it open FileTransferActivity, with an is_receive extra that matches
 * the chosen role. A permanent denial sends the user to the system permission page, while a denial
 * that can be asked again is only logged. On each resume with permission already held, the
 * TransferManager state is reset.
 */
package mt.cydalin.mobiletrans.connect.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import mt.cydalin.mobiletrans.base.BaseFragment
import mt.cydalin.mobiletrans.connect.FileTransferActivity
import mt.cydalin.mobiletrans.databinding.FragmentTransBinding

import cydalin.common.klog.KLog
import cydalin.common.utils.ClickUtil
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.web.file.transfer.UISaveUtils

class FileTransferFragment : BaseFragment() {
    /**
     * Assigned in onCreateView. The click handlers set up in onViewCreated rely on it already
     * being set, since reading a lateinit before assignment throws.
     */
    private lateinit var binding: FragmentTransBinding

    companion object {
        fun newInstance(): FileTransferFragment {
            return FileTransferFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTransBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Send role. The flags are written before the permission request, so they stay set even if
        // the user then denies access.
        binding.connectNew.setOnClickListener {
            sendDateCollectEvent("File_Transfer", "Click_Send_data")
            ConstantInfo.isFileTrans = true
            ConstantInfo.isReceive = false
            ConstantInfo.isNewPhone = false

            // Android 11 (API 30) and later request PERMISSION2, and older versions request
            // contactPermissions2; both sets are defined outside this file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                XXPermissions.with(this)
                    .permission(PERMISSION2)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // A partial grant leaves all false, so nothing opens and the user has
                            // to tap again.
                            if (all) {
                                // Opens FileTransferActivity from the application context with
                                // is_receive false, matching ConstantInfo.isReceive set above.
                                UIUtils.redirect(
                                    UIUtils.getContext(),
                                    FileTransferActivity::class.java,
                                    "is_receive",
                                    false
                                )
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            // never is true when the user has blocked further prompts. The denied
                            // list is then passed to XXPermissions.startPermissionActivity so the
                            // permissions can be granted from the settings screen.
                            if (never) {
                                KLog.e(
                                    "fetchPermission",
                                    "onDenied: 被永久拒绝授权，请手动授予存储权限"
                                )
                                XXPermissions.startPermissionActivity(
                                    requireActivity(),
                                    permissions
                                )
                            } else {
                                // A denial that can still be asked again is only logged, and no
                                // message is shown to the user here.
                                KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                            }
                        }
                    })
            } else {
                // Pre-Android 11 path for sending, with callbacks that behave the same as in the
                // branch above.
                XXPermissions.with(this)
                    .permission(contactPermissions2)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                UIUtils.redirect(
                                    UIUtils.getContext(),
                                    FileTransferActivity::class.java,
                                    "is_receive",
                                    false
                                )
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                KLog.e(
                                    "fetchPermission",
                                    "onDenied: 被永久拒绝授权，请手动授予存储权限"
                                )
                                XXPermissions.startPermissionActivity(
                                    requireActivity(),
                                    permissions
                                )
                            } else {
                                KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                            }
                        }
                    })
            }
        }
        // Receive role. It mirrors the send button but sets isReceive and isNewPhone to true and
        // asks for PERMISSION or contactPermissions instead.
        binding.connectOld.setOnClickListener {
            sendDateCollectEvent("File_Transfer", "Click_Receive_data")
            ConstantInfo.isFileTrans = true
            ConstantInfo.isReceive = true
            ConstantInfo.isNewPhone = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                XXPermissions.with(this)
                    .permission(PERMISSION)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                // Unlike the send path, the receive path skips the redirect when
                                // ClickUtil.isFastDoubleClick() returns true.
                                if (!ClickUtil.isFastDoubleClick()) {
                                    UIUtils.redirect(
                                        UIUtils.getContext(),
                                        FileTransferActivity::class.java,
                                        "is_receive",
                                        true
                                    )
                                }
                            }
                        }

                        // Same denial handling as the send path: a permanent denial opens the
                        // permission settings page, otherwise the failure is only logged.
                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                KLog.e(
                                    "fetchPermission",
                                    "onDenied: 被永久拒绝授权，请手动授予存储权限"
                                )
                                XXPermissions.startPermissionActivity(
                                    requireActivity(),
                                    permissions
                                )
                            } else {
                                KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                            }
                        }
                    })
            } else {
                // Pre-Android 11 receive path with the same callbacks, including the double-click
                // check before redirecting.
                XXPermissions.with(this)
                    .permission(contactPermissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                if (!ClickUtil.isFastDoubleClick()) {
                                    UIUtils.redirect(
                                        UIUtils.getContext(),
                                        FileTransferActivity::class.java,
                                        "is_receive",
                                        true
                                    )
                                }
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                KLog.e(
                                    "fetchPermission",
                                    "onDenied: 被永久拒绝授权，请手动授予存储权限"
                                )
                                XXPermissions.startPermissionActivity(
                                    requireActivity(),
                                    permissions
                                )
                            } else {
                                KLog.e("fetchPermission", "onDenied: 获取存储权限失败")
                            }
                        }
                    })
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only when UISaveUtils.hasPermission() is true and uses the application context.
        // Each return to this screen with permission held therefore clears TransferManager state,
        // for example after access is granted on the settings page.
        if (UISaveUtils.hasPermission()) {
            TransferManager.onReset(UIUtils.getContext().applicationContext)
        }
    }
}
