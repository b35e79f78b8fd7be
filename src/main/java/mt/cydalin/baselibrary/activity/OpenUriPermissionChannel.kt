/*
 * Runs the storage access framework flow that grants persistent access to external folder trees.
 * handleOpenAction decides which tree is still unauthorized and launches ACTION_OPEN_DOCUMENT_TREE
 * preset to it. Later, handleResult checks the returned tree URI, takes a persistable permission
 * and records which kind of tree was granted. The two calls are linked only by
 * REQUEST_CODE_CHOOSE_DIR, so the host activity must pass its onActivityResult arguments to
 * handleResult.
 */
package mt.cydalin.baselibrary.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import java.io.File
import mt.cydalin.baselibrary.R
import mt.cydalin.baselibrary.base.BaseActivity
import mt.cydalin.baselibrary.utils.DocumentFileHelper
import mt.cydalin.baselibrary.utils.SaveUtils
import mt.cydalin.baselibrary.utils.ToastUtil
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.baselibrary.utils.klog.KLog
import mt.cydalin.baselibrary.utils.sparrow.AppAnalytics
import mt.cydalin.baselibrary.utils.sparrow.SparrowAnalytics

class OpenUriPermissionChannel {

    companion object {
        const val TAG = "OpenUriPermissionChannel"
        /**
         * Shared by all three picker launches; handleResult ignores any other request code.
         */
        const val REQUEST_CODE_CHOOSE_DIR = 9011
    }

    /**
     * @return false when every location is already authorized
     */
    fun handleOpenAction(activity: BaseActivity, reqType: String): Boolean {
        SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Page, AppAnalytics.Click_Authorize)
        val whatsAppUri = DocumentFileHelper.getNewWhatsAppUri(activity)
        val whatsAppOldUri = DocumentFileHelper.getOldWhatsAppUri(activity)
        // The two File existence checks only feed debug logs; they do not affect which picker
        // opens.
        val oldExternalStorage = File("/sdcard/Android/media/com.whatsapp/WhatsApp/")
        KLog.d(TAG, "/sdcard/Android/media/com.whatsapp/WhatsApp/ ??exists?? " + oldExternalStorage.exists())
        val oldExternalStorage2 = File("/sdcard/WhatsApp/")
        KLog.d(TAG, "/sdcard/WhatsApp/ ??exists?? " + oldExternalStorage2.exists())
        val appUri = DocumentFileHelper.getAppUri(activity)
        // If the request is app_uri and there is no app grant, the app folder is offered.
        // Otherwise the media tree, then the root-level tree, then the app folder are offered in
        // turn, one per call. Only when all three are granted does it show a toast and return
        // false. Below Android R nothing is launched, yet true is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if ("app_uri" == reqType && appUri == null) {
                android11OrHigherFileSelect3(activity)
            } else if (whatsAppUri == null) {
                android11OrHigherFileSelect(activity)
            } else if (whatsAppOldUri == null) {
                android11OrHigherFileSelect2(activity)
            } else {
                if (appUri != null) {
                    ToastUtil.getInstance().show(UIUtils.getContext().getString(R.string.wutsapper_uri_permission_all_had_authorize))
                    return false
                }
                android11OrHigherFileSelect3(activity)
            }
        }
        return true
    }

    /**
     * Presets the picker to the media-folder tree. EXTRA_INITIAL_URI only suggests a starting
     * folder; the user may pick any other, which handleResult then checks.
     */
    private fun android11OrHigherFileSelect(activity: BaseActivity) {
        val oldSetting = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        val docUri = DocumentFile.fromTreeUri(
            activity,
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp")
        )
        val uri = docUri!!.uri
        oldSetting.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        activity.startActivityForResult(oldSetting, REQUEST_CODE_CHOOSE_DIR)
    }

    /**
     * Same launch, with the root-level tree as the starting point.
     */
    private fun android11OrHigherFileSelect2(activity: BaseActivity) {
        val oldSetting = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        val docUri = DocumentFile.fromTreeUri(
            activity,
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AWhatsApp")
        )
        val uri = docUri!!.uri
        oldSetting.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        activity.startActivityForResult(oldSetting, REQUEST_CODE_CHOOSE_DIR)
    }

    /**
     * Same launch, aimed at this app's own media subfolder, whose last segment handleResult
     * matches.
     */
    private fun android11OrHigherFileSelect3(activity: BaseActivity) {
        val oldSetting = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        val docUri = DocumentFile.fromTreeUri(
            activity,
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.cydalin.wutsapper.android%2Fwutstoandroid")
        )
        val uri = docUri!!.uri
        oldSetting.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        activity.startActivityForResult(oldSetting, REQUEST_CODE_CHOOSE_DIR)
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseActivity): Boolean {
        if ((REQUEST_CODE_CHOOSE_DIR == requestCode) && data != null) {
            // Only the read and write grant bits of the returned intent are kept, since
            // takePersistableUriPermission accepts only these flags.
            val takeFlags = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            val uri = data.data
            if (null != uri) {
                SparrowAnalytics.getInstance().collectExperience(AppAnalytics.Home_Page, AppAnalytics.Authorized_Allow)
                // Matching is by string suffix, so a tree ending in this folder name is accepted
                // whichever of its two locations was picked. A URI containing the package segment
                // is the media-path tree and stores false; the root-level tree stores true.
                if (uri.toString().endsWith("WhatsApp")) {
                    activity.contentResolver.takePersistableUriPermission(uri, takeFlags)
                    if (uri.toString().contains("com.whatsapp")) {
                        SaveUtils.saveIsStoragePath(false)
                    } else {
                        SaveUtils.saveIsStoragePath(true)
                    }
                    return true
                } else if (uri.toString().endsWith("wutstoandroid")) {
                    activity.contentResolver.takePersistableUriPermission(uri, takeFlags)
                    return true
                } else {
                    // Any other folder is refused with a toast and false, so the guide stays open.
                    ToastUtil.getInstance().show(activity.getString(R.string.wutsapper_uri_permission_not_whatsapp))
                }
            }
        }
        // Also reached for other request codes or when the data intent is null, such as after the
        // picker is cancelled.
        return false
    }
}
