/*
 * Turns a SendFileTaskInfo into two objects: a TransferInfoRequest holding per-type counts and
 * byte totals, and a TransferDetail holding the per-item file and text entries. Both are stored in
 * this singleton's fields. Contacts become a single JSON text entry counted at 1024 bytes each.
 * Files are grouped by type in first-seen order, and each file-type list is reversed at the end.
 * updateTransferInfo has to run before start, because start does nothing while either field is
 * null. When there is nothing to send, the fields keep what an earlier call stored.
 */
package mt.cydalin.mobiletrans.remote

import android.content.Context

import com.google.gson.Gson

import java.util.ArrayList
import java.util.LinkedHashMap

import cydalin.android.data.management.contact.TransferContactManager
import cydalin.android.data.management.contact.bean.ITarget
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferStartHelp
import cydalin.data.transfer.management.bean.FileSendInfo
import cydalin.data.transfer.management.bean.TextSendInfo
import cydalin.data.transfer.management.bean.TransferInfoRequest
import cydalin.data.transfer.management.bean.TransferInfoRequest.TypeInfo
import cydalin.data.transfer.management.data.TransferDetail
import cydalin.web.file.transfer.data.SendFileTaskInfo

object FaceTransferHelper {
    const val TAG = "FaceTransferHelper"
    /**
     * Written only by updateTransferInfo and read by start; shared by every caller of this object.
     */
    var mTransferRequest: TransferInfoRequest? = null
    var mTransferDetail: TransferDetail? = null
    fun updateTransferInfo(info: SendFileTaskInfo) {
        KLog.v(TAG, info.toString())
        // The current time in milliseconds serves as the request id.
        val taskID = System.currentTimeMillis()
        var empty: HashMap<String, String>
        val transferInfoRequest = TransferInfoRequest()
        val transferDetail = TransferDetail()
        transferInfoRequest.id = taskID
        transferInfoRequest.length = info.totalsize.toLong()
        transferInfoRequest.list = ArrayList()
        // LinkedHashMap keeps types in the order they are first seen, so the request's type list
        // follows the order of info.files, after the contact entry.
        val fileSendInfoMap: HashMap<TransferType?, MutableList<FileSendInfo>> = LinkedHashMap()
        val textSendInfoMap: HashMap<TransferType?, MutableList<TextSendInfo>> = LinkedHashMap()
        val typeInfoMap: HashMap<TransferType?, TypeInfo> = LinkedHashMap()
        val contactSendInfoList: MutableList<TextSendInfo> = ArrayList()
        if (!info.contactSet.isEmpty()) {
            // each contact is counted as 1 KB
            val textSendInfo = TextSendInfo()
            textSendInfo.id = 0
            textSendInfo.type = TransferType.Contact.type
            textSendInfo.count = info.contactSet.size
            // For example, 3 contacts give a length of 3 × 1024 = 3072 bytes.
            textSendInfo.length = info.contactSet.size * 1024L
            textSendInfo.content = getContactContent(info.contactSet)
            if (textSendInfo.content.isNotEmpty()) {
                contactSendInfoList.add(textSendInfo)
            }
            // The Contact key is set even when the serialized content was empty and the list holds
            // nothing, so the emptiness check below still passes.
            textSendInfoMap[TransferType.Contact] = contactSendInfoList
            val tInfo = TypeInfo()
            tInfo.type = TransferType.Contact.type
            tInfo.count = info.contactSet.size
            tInfo.length = info.contactSet.size * 1024L
            transferInfoRequest.list.add(tInfo)
        }
        for (path in info.files.keys) {
            // Each file's map must carry "type" and "size" as strings; the casts below depend on
            // this.
            empty = info.files[path] ?: continue
            val strType = empty["type"]
            val type = getTransferType(strType as String)
            val strSize = empty["size"]
            val size = (strSize as String).toLong()
            var fileInfoList = fileSendInfoMap[type]
            if (fileInfoList == null) {
                fileInfoList = ArrayList()
                fileSendInfoMap[type] = fileInfoList
            }
            // The id is the file's index within its type's list, so ids start at 0 for each type.
            val fileSendInfo = fileSendInfo(type,size,path,fileInfoList.size)
            if (type == TransferType.App) {
                val title = empty["title"] as String
                // App files get a remote name built from their title; for example, the title
                // "Maps" gives "/Maps.apk".
                fileSendInfo.remotePath = "/$title.apk"
            }
            fileInfoList.add(fileSendInfo)
            var typeInfo: TypeInfo? = typeInfoMap[type]
            if (typeInfo == null) {
                typeInfo = TypeInfo()
            }
            typeInfo.type = type.type
            // For example, images of 100 and 200 bytes end up as count 2 and length 300.
            typeInfo.count += 1
            typeInfo.length += size
            typeInfoMap[type] = typeInfo
        }
        for (type in typeInfoMap.keys) {
            transferInfoRequest.list.add(typeInfoMap[type])
        }
        // This returns before either field is assigned, so a previous request and detail stay in
        // place.
        if (fileSendInfoMap.isEmpty() && textSendInfoMap.isEmpty()) {
            return
        }
        transferDetail.mFileMap = fileSendInfoMap
        // Replacing the values of existing keys does not change the key set, so looping over the
        // keys is unaffected. Reversing turns ids 0, 1, 2 into the order 2, 1, 0.
        for (type in transferDetail.mFileMap.keys) {
            if (!type.isFile) {
                continue
            }
            val fileInfoList = fileSendInfoMap[type] ?: continue
            fileSendInfoMap[type] = fileInfoList.reversed() as MutableList<FileSendInfo>
        }
        transferDetail.mTextMap = textSendInfoMap
        mTransferRequest = transferInfoRequest
        mTransferDetail = transferDetail
    }

    private fun fileSendInfo(type: TransferType,size: Long,path: String,id: Int): FileSendInfo {
        val info = FileSendInfo()
        info.type = type.type
        info.length = size
        info.end = size
        info.id = id
        info.path = path
        return info
    }

    /**
     * Maps the numeric type codes "1" to "6"; any other code falls back to Document.
     */
    private fun getTransferType(type: String): TransferType {
        when (type) {
            "1" -> return TransferType.Image
            "2" -> return TransferType.Video
            "3" -> return TransferType.Audio
            "4" -> return TransferType.App
            "5" -> return TransferType.Contact
            "6" -> return TransferType.Document
            else -> {}
        }
        return TransferType.Document
    }

    fun start(application: Context) {
        KLog.e(
            "START_FACE_TRANSFER_TAG", java.lang.StringBuilder("transferRequest isnull=${mTransferRequest != null} &&")
                .append(" transferDetail isnull=${mTransferDetail != null}").toString()
        )
        // Both objects must have been built by updateTransferInfo; otherwise the call silently
        // does nothing.
        if (mTransferRequest != null && mTransferDetail != null) {
            TransferStartHelp.getInstance().startTransfer(application, mTransferRequest, mTransferDetail)
        }
    }

    private fun getContactContent(contactSet: HashSet<ITarget.TRawContact>): String {
        val tRawContactList: MutableList<ITarget.TRawContact> = ArrayList()
        for (tRawContact in contactSet) {
            tRawContactList.add(tRawContact)
        }
        var contactContent = ""
        if (!tRawContactList.isEmpty()) {
            // When the remote side is not Android, the contacts are converted to the iOS form
            // before they are serialized.
            if (!ConstantInfo.remoteAndroid) {
                TransferContactManager.androidContactToIos(tRawContactList)
            }
            val gson = Gson()
            // The result is a JSON array of the raw contacts; an empty set stays an empty string
            // and is then left out by the caller.
            contactContent = gson.toJson(tRawContactList)
        }
        return contactContent
    }
}
