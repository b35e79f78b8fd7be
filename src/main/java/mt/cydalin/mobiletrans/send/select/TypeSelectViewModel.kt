/*
 * Builds the list of data categories a user can pick to send, then turns the picked entries into a
 * transfer request. requestAllDate starts a background scan through DataScanManager and registers
 * a scan-change callback. Both paths feed handleScanResult, which wraps raw results into
 * SelectGroupItem trees per TransferType and posts them to the LiveData that getSelectData
 * exposes. hadDataHashMap keeps groups that already hold items, so later scan callbacks leave them
 * alone; it and the list are cleared when the remote-platform or face-to-face flags change.
 * requestCalendar and requestContacts reload one type and splice it into the current list, and
 * onSendClick walks the selected nodes to build file and text send entries for TransferStartHelp.
 */
package mt.cydalin.mobiletrans.send.select

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import java.io.File

import mt.cydalin.mobiletrans.utils.WhatsAppDataCovertHelper

import cydalin.android.data.management.DataScanManager
import cydalin.android.data.management.FileItem
import cydalin.android.data.management.app.ApkItem
import cydalin.android.data.management.calendar.CalendarEvent
import cydalin.android.data.management.contact.TransferContactManager
import cydalin.android.data.management.contact.bean.ITarget
import cydalin.android.data.management.image.ImageItem
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.DataAnalyticsUtil
import cydalin.common.utils.FileUtils
import cydalin.common.utils.GlobalExecutorService
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferStartHelp
import cydalin.data.transfer.management.bean.FileSendInfo
import cydalin.data.transfer.management.bean.TextSendInfo
import cydalin.data.transfer.management.bean.TransferInfoRequest
import cydalin.data.transfer.management.data.TransferDetail

/**
 * Takes its Application from UIUtils.application rather than a constructor argument, so it can be
 * built with a plain constructor call, as newInstance does.
 */
class TypeSelectViewModel : AndroidViewModel(UIUtils.application) {
    /**
     * isFaceToFace and remoteAndroid hold the flags from the last requestAllDate call; init marks
     * that a load has started and is cleared by resetData.
     */
    private var isFaceToFace = false
    private var remoteAndroid = false
    private var init: Boolean = false

    /**
     * Top-level groups, one per TransferType that has data, in enum declaration order; written
     * with postValue from background threads, and also changed in place by updateSelectData and
     * resetData.
     */
    private val mList = MutableLiveData<MutableList<SelectGroupItem>>()
    /**
     * Groups that already have at least one item; handleScanResult reuses these objects instead of
     * rebuilding them, so the user's selection in them survives later scan callbacks.
     */
    private val hadDataHashMap = HashMap<TransferType, SelectGroupItem>()
    private var loadStartTime = 0L

    /**
     * Skips all work when a load already produced a non-empty list with the same remote and
     * face-to-face flags; otherwise starts a scan and registers the callback that receives
     * incremental results.
     */
    fun requestAllDate(remoteA: Boolean, isFace: Boolean) {
        if (init && mList.value != null && mList.value?.isNotEmpty() == true && remoteAndroid == remoteA && isFaceToFace == isFace) {
            return
        }
        loadStartTime = System.currentTimeMillis()
        // The filtering in handleScanResult depends on remoteAndroid, so groups built under other
        // flags are dropped, together with DataScanManager's stored data.
        if (remoteAndroid != remoteA || isFaceToFace != isFace) {
            mList.value?.clear()
            hadDataHashMap.clear()
            DataScanManager.getInstance().emptyData()
        }
        remoteAndroid = remoteA
        isFaceToFace = isFace
        init = true
        // getData runs on the shared executor, off the main thread; any exception is only printed,
        // so the list keeps its previous content.
        GlobalExecutorService.execute {
            try {
                val hashMap = DataScanManager.getInstance().getData(getApplication<Application>())
                KLog.d("getData callback")

                handleScanResult(hashMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Replaces any callback set earlier, including the one requestCalendar or requestContacts
        // may have installed; each call rebuilds the whole list from the map it receives.
        DataScanManager.getInstance().setOnScanChangeCallback { hashMap, type, isFinish ->
            KLog.d("DataScanManager", "setOnScanChangeCallback callback")
            if (isFinish) {
                // Elapsed time since loadStartTime is reported once the scan reports finished, and
                // separately whenever a WhatsApp result arrives.
                val time = TimeUtil.dateCollectFinishTime(System.currentTimeMillis() -loadStartTime )
                DataAnalyticsUtil.sendDateCollectEvent("Data_Load_Time", time)
            }
            if (type == TransferType.WhatsApp ) {
                val time = TimeUtil.dateCollectFinishTime(System.currentTimeMillis() - loadStartTime)
                DataAnalyticsUtil.sendDateCollectEvent("WA_Load_Time", time)
            }
            handleScanResult(hashMap)
        }

    }


    /**
     * Works in two passes: the first filters the raw map and converts each list into SelectItem
     * leaves in tempMap; the second walks TransferType.values(), so the output order follows the
     * enum, not the map.
     */
    private fun handleScanResult(hashMap: HashMap<TransferType, List<Any>>) {
        val tempMap = LinkedHashMap<TransferType, List<SelectItem>>()
        for (mutableEntry in hashMap) {
            // Types already cached with items are not converted again.
            val groupItem = hadDataHashMap[mutableEntry.key]
            if (groupItem != null && groupItem.count > 0) {
                continue
            }
            // When the remote side is not Android, only types whose ios flag is set are kept.
            if (!remoteAndroid && !mutableEntry.key.ios) {
                continue
            }
            // Face-to-face mode is read from ConstantInfo.isFaceTrans, not from the isFaceToFace
            // field; it drops Audio and Calendar for a non-Android remote and WhatsApp for an
            // Android one.
            if (ConstantInfo.isFaceTrans) {
                if (!remoteAndroid && (mutableEntry.key.type == TransferType.Audio.type || mutableEntry.key.type == TransferType.Calendar.type)) {

                    continue
                }

                if (remoteAndroid && mutableEntry.key.type == TransferType.WhatsApp.type) {
                    continue
                }
            }

            // WhatsApp data goes through its own helper whatever its isFile flag says.
            if (mutableEntry.key.type == TransferType.WhatsApp.type) {
                val whatsAppFileItemList =
                    WhatsAppDataCovertHelper.getWhatsAppFileItemList(mutableEntry.value)
                tempMap[mutableEntry.key] = whatsAppFileItemList
                continue
            }
            // File types get one leaf per FileItem; other types get a single leaf for the whole
            // list.
            if (mutableEntry.key.isFile) {
                tempMap[mutableEntry.key] = getFileSelectItemList(mutableEntry.value)
            } else {
                tempMap[mutableEntry.key] = getTextSelectItemList(mutableEntry.value)
            }

        }
        val list = ArrayList<SelectGroupItem>()
        for (transferType in TransferType.values()) {
            val groupItem = hadDataHashMap[transferType]
            // A cached group is added as the same object, keeping its children and selection.
            if (groupItem != null && groupItem.count > 0) {
                list.add(groupItem)
                continue
            }
            if (tempMap.containsKey(transferType)) {
                val typeItem = SelectGroupItem()
                typeItem.mType = transferType
                // These types get a middle level with one group per bucket. Example: three images,
                // two in bucket Camera and one in bucket Screenshots, give a type group with two
                // children, the Camera group holding two leaves.
                if (transferType == TransferType.Image || transferType == TransferType.Video
                    || transferType == TransferType.Document || transferType == TransferType.Audio
                ) {
                    val ig = ArrayList<SelectGroupItem>()
                    for (selectItem in tempMap[transferType]!!) {
                        // Entries whose file size on disk is zero or less are left out.
                        if (FileUtils.getFileSize(File((selectItem.value as FileItem).mPath)) <= 0) {
                            continue
                        }
                        // Only entries whose value is an ImageItem are placed in a bucket group;
                        // any other entry of these types is not added.
                        if (selectItem.value is ImageItem) {
                            var hadGp: SelectGroupItem? = null
                            // Each bucket gets only one group, because a new group is created only
                            // when this search finds none.
                            for (selectGroupItem in ig) {
                                if (selectGroupItem.mBucket == (selectItem.value as ImageItem).bucket) {
                                    hadGp = selectGroupItem
                                }
                            }
                            if (hadGp == null) {
                                hadGp = SelectGroupItem()
                                hadGp.mBucket = (selectItem.value as ImageItem).bucket
                                hadGp.mType = transferType
                                ig.add(hadGp)
                            }
                            hadGp.addChild(selectItem)
                        }
                    }
                    for (selectGroupItem in ig) {
                        typeItem.addChild(selectGroupItem)
                    }
                } else {
                    for (selectItem in tempMap[transferType]!!) {
                        typeItem.addChild(selectItem)
                    }
                    // The WhatsApp group is explicitly set to unselected after its children are
                    // added.
                    if (transferType == TransferType.WhatsApp) {
                        typeItem.changeSelected(false)
                    }
                }
                // Empty groups are still listed, but are not cached, so the next callback builds
                // them again.
                if (typeItem.count > 0) {
                    hadDataHashMap[transferType] = typeItem
                }
                list.add(typeItem)

            }
        }
        KLog.d("DataScanManager", "handleScanResult $list")
        // postValue is needed because this also runs on the executor thread; each call posts a new
        // ArrayList.
        mList.postValue(list)
    }

    /**
     * Empties each group in place instead of replacing the list. The cached groups in
     * hadDataHashMap are the same objects, so their count drops to 0 and handleScanResult rebuilds
     * them; clearing init makes the next requestAllDate reload even with unchanged flags.
     */
    fun resetData() {
        val list = mList.value
        if (list != null) {
            for (mutableEntry in list) {
                mutableEntry.mChildList?.clear()
                mutableEntry.count = 0
                mutableEntry.length = 0L
                mutableEntry.selectCount = 0
                mutableEntry.selectLength = 0L
                mutableEntry.changeSelected(false)

            }
        }
        init = false
    }

    /**
     * Registers its callback only when none is set, so after requestAllDate its full-rebuild
     * callback handles the result; updateSelectData clears the callback, which lets this path take
     * effect.
     */
    fun requestCalendar() {
        if (DataScanManager.getInstance().onScanChangeCallback == null) {
            DataScanManager.getInstance().setOnScanChangeCallback { hashMap, _, _ ->
                KLog.d("DataScanManager", "setOnScanChangeCallback callback")
                val list1 = mList.value
                val typeGroupItem: SelectGroupItem = SelectGroupItem()
                // When the map has no Calendar entry, the new group stays empty but is still put
                // into the list.
                hashMap[TransferType.Calendar]?.let {
                    val calendarGroupItem = getTextSelectItemList(it)
                    typeGroupItem.mType = TransferType.Calendar
                    for (selectItem in calendarGroupItem) {
                        typeGroupItem.addChild(selectItem)
                    }
                }
                val list: MutableList<SelectGroupItem?> = mutableListOf()
                if (list1 != null) {
                    list.addAll(list1)

                    // pos ends at the last Calendar group found, which is replaced in place so the
                    // group keeps its position; with none found the new group goes at the end.
                    var pos = -1
                    for ((index, value) in list.withIndex()) {
                        if (value?.mType == TransferType.Calendar) {
                            pos = index
                        }
                    }
                    if (pos != -1) {
                        list.removeAt(pos)
                        list.add(pos, typeGroupItem)
                    } else {
                        list.add(typeGroupItem)
                    }
                    KLog.d("listlistlist=${list.size}")
                } else {
                    list.add(typeGroupItem)
                }
                mList.postValue(list as ArrayList<SelectGroupItem>)
            }
        }
        // The boolean passed is true only when ToolUtil.isNoGoogleChannel is false and
        // face-to-face mode is off.
        DataScanManager.getInstance().loadCalender(
            UIUtils.getContext(),
            !ToolUtil.isNoGoogleChannel(UIUtils.getContext()) && !ConstantInfo.isFaceTrans
        )
    }

    /**
     * Same flow as requestCalendar, applied to the Contact type.
     */
    fun requestContacts() {
        if (DataScanManager.getInstance().onScanChangeCallback == null) {
            DataScanManager.getInstance().setOnScanChangeCallback { hashMap, _, _ ->
                KLog.d("DataScanManager", "setOnScanChangeCallback callback")
                val list1 = mList.value
                val typeGroupItem: SelectGroupItem = SelectGroupItem()
                hashMap[TransferType.Contact]?.let {
                    val contactGroupItem = getTextSelectItemList(it)
                    typeGroupItem.mType = TransferType.Contact
                    for (selectItem in contactGroupItem) {
                        typeGroupItem.addChild(selectItem)
                    }
                }
                val list: MutableList<SelectGroupItem?> = mutableListOf()
                if (list1 != null) {
                    list.addAll(list1)
                    // pos ends at the last Contact group, which is replaced at the same index;
                    // otherwise the group is appended.
                    var pos = -1
                    for ((index, value) in list.withIndex()) {
                        if (value?.mType == TransferType.Contact) {
                            pos = index
                        }
                    }
                    if (pos != -1) {
                        list.removeAt(pos)
                        list.add(pos, typeGroupItem)
                    } else {
                        list.add(typeGroupItem)
                    }
                    KLog.d("listlistlist=${list.size}")
                } else {
                    list.add(typeGroupItem)
                }
                mList.postValue(list as ArrayList<SelectGroupItem>)
            }
        }
        DataScanManager.getInstance().loadContact(
            UIUtils.getContext(),
            !ToolUtil.isNoGoogleChannel(UIUtils.getContext()) && !ConstantInfo.isFaceTrans
        )
    }

    /**
     * Replaces the current list's content in place with the SelectGroupItem entries of the
     * argument, ignoring other items, and removes the scan callback so late scan results cannot
     * overwrite it. Observers are not notified, and nothing is stored when the LiveData has no
     * value.
     */
    fun updateSelectData(list: List<SelectItem>) {
        mList.value?.clear()
        DataScanManager.getInstance().clearOnScanChangeCallback()
        for (selectItem in list) {
            if (selectItem is SelectGroupItem) {
                mList.value?.add(selectItem)
            }
        }
        KLog.d("updateSelectData", mList.value.toString())
    }

    fun getSelectData(): MutableLiveData<MutableList<SelectGroupItem>> {
        return mList
    }

    /**
     * Makes a new root group with the given groups added as its children through addChild.
     */
    fun getAllGroupItem(list: List<SelectGroupItem>): SelectGroupItem {
        val groupItem = SelectGroupItem()
        for (selectGroupItem in list) {
            groupItem.addChild(selectGroupItem)
        }
        return groupItem
    }

    /**
     * Produces a single leaf for the whole list: count is the list size and length is the
     * character length of its Gson JSON. Example: two contacts whose JSON is 120 characters long
     * give one leaf with count 2 and length 120; an empty list gives length 0 without serializing.
     */
    private fun getTextSelectItemList(list: List<*>): List<SelectItem> {
        val listItem: MutableList<SelectItem> = ArrayList()
        val selectItem = SelectItem()
        if (list.isEmpty()) {
            selectItem.initLeaf(list.size, 0L, list)
        } else {
            val gson = Gson()
            val content: String = gson.toJson(list)
            selectItem.initLeaf(list.size, content.length.toLong(), list)
        }
        listItem.add(selectItem)
        return listItem
    }

    /**
     * One leaf per FileItem, each with count 1 and the item's mLength; other values are skipped.
     */
    private fun getFileSelectItemList(list: List<*>): List<SelectItem> {
        val listItem: MutableList<SelectItem> = ArrayList()
        for (fileItem in list) {
            if (fileItem is FileItem) {
                val selectItem = SelectItem()
                selectItem.initLeaf(1, fileItem.mLength, fileItem)
                listItem.add(selectItem)
            }
        }
        return listItem
    }

    /**
     * Builds a TransferInfoRequest with per-type totals and a TransferDetail with per-type file
     * and text lists from the selected nodes, then starts the transfer; returns without doing
     * anything if the list has no value or nothing selected produces an entry.
     */
    fun onSendClick() {
        val data = getSelectData()
        val selectData = data.value
        KLog.d("test = $selectData")
        if (selectData != null) {
            val transferInfoRequest = TransferInfoRequest()
            // The request id is the current time in milliseconds.
            transferInfoRequest.id = System.currentTimeMillis()
            transferInfoRequest.length = 0
            transferInfoRequest.list = java.util.ArrayList()
            val transferDetailFile =
                LinkedHashMap<TransferType, List<FileSendInfo>>()//分类的文件列表
            val transferDetailText = LinkedHashMap<TransferType, List<TextSendInfo>>()


            for (s in selectData) {
                val childList = s.mChildList
                var fileInfoList: MutableList<FileSendInfo> = ArrayList()
                var textInfoList: MutableList<TextSendInfo> = ArrayList()
                val typeInfo = TransferInfoRequest.TypeInfo()

                // 文件 - 组 一级目录   图片/视频
                val type1 = s.mType
                if (childList != null) {
                    typeInfo.type = type1.type
                    // File ids restart at 1 for each type and are incremented before each file is
                    // added.
                    var fileId = 0

                    // 文件 - 组 二级目录   相册/最近
                    for (selecIt1 in childList) {
                        // Only selected second-level nodes are looked at; unselected nodes and
                        // their children are skipped entirely.
                        if (selecIt1.selected) {


                            // 正常 文件
                            if (type1.isFile) {
                                // For file types, a node with children is searched up to four
                                // levels down; at each level a selected FileItem leaf becomes a
                                // FileSendInfo, and a selected node without a FileItem value is
                                // descended into. A node with no children is itself sent as one
                                // file.
                                val childList1 = selecIt1.mChildList
                                if (!childList1.isNullOrEmpty()) {
                                    //文档/wahtasapp
                                    for (selecIt2 in childList1) {
                                        // The continue only moves on to the next sibling.
                                        if (selecIt2.selected && selecIt2.value is FileItem) {
                                            fileId++
                                            fileInfoList.add(
                                                fileSendInfo(
                                                    type1,
                                                    selecIt2,
                                                    fileId
                                                )
                                            )
                                            continue
                                        } else if (selecIt2.selected) {
                                            var childList2 = selecIt2.mChildList
                                            if (!childList2.isNullOrEmpty()) {
                                                //文档/wahtasapp
                                                for (selecIt3 in childList2) {
                                                    if (selecIt3.selected && selecIt3.value is FileItem) {
                                                        fileId++
                                                        fileInfoList.add(
                                                            fileSendInfo(
                                                                type1,
                                                                selecIt3,
                                                                fileId
                                                            )
                                                        )
                                                    } else if (selecIt3.selected) {
                                                        var childList3 = selecIt3.mChildList
                                                        if (!childList3.isNullOrEmpty()) {
                                                            //文档/wahtasapp
                                                            for (selecIt4 in childList3) {
                                                                if (selecIt4.selected && selecIt4.value is FileItem) {
                                                                    fileId++
                                                                    fileInfoList.add(
                                                                        fileSendInfo(
                                                                            type1,
                                                                            selecIt4,
                                                                            fileId
                                                                        )
                                                                    )
                                                                } else if (selecIt4.selected) {
                                                                    var childList4 =
                                                                        selecIt4.mChildList
                                                                    if (!childList4.isNullOrEmpty()) {
                                                                        for (selecIt5 in childList4) {
                                                                            if (selecIt5.selected && selecIt5.value is FileItem) {
                                                                                fileId++
                                                                                fileInfoList.add(
                                                                                    fileSendInfo(
                                                                                        type1,
                                                                                        selecIt5,
                                                                                        fileId
                                                                                    )
                                                                                )
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    //照片
                                    fileId++
                                    fileInfoList.add(fileSendInfo(type1, selecIt1, fileId))
                                }

                            } else {
                                // 通讯录  待办事项
                                val selectType = TextSendInfo()
                                // Text types produce one TextSendInfo per selected node, all with
                                // id 0, carrying the node's count and length and a JSON content
                                // string.
                                selectType.id = 0
                                selectType.type = type1.type
                                selectType.count = selecIt1.count
                                selectType.length = selecIt1.length

                                if (type1 == TransferType.Contact) {
                                    selectType.content = getContactContent(selecIt1)
                                } else if (type1 == TransferType.Calendar) {
                                    selectType.content = getCalendarContent(selecIt1)
                                }
                                // Empty content means the node held no contacts or calendar events
                                // of the expected class, so nothing is added.
                                if (selectType.content.isNotEmpty()) {
                                    textInfoList.add(selectType)
                                }
                            }


                            // Totals come from the node's selectLength and selectCount, not from
                            // summing the entries built above.
                            transferInfoRequest.length += selecIt1.selectLength
                            typeInfo.count += selecIt1.selectCount
                            typeInfo.length += selecIt1.selectLength
                        }
                    }
                }
                // A type is listed in the request only when it produced entries; text entries take
                // precedence over file entries.
                if (textInfoList.isNotEmpty()) {
                    transferDetailText[type1] = textInfoList
                    transferInfoRequest.list.add(typeInfo)
                } else if (fileInfoList.isNotEmpty()) {
                    transferInfoRequest.list.add(typeInfo)
                    transferDetailFile[type1] = fileInfoList
                }
            }
            if (transferDetailFile.isEmpty() && transferDetailText.isEmpty()) {
                return
            }

            val transferDetail = TransferDetail()
            transferDetail.mFileMap = transferDetailFile
            // Every file list is reversed before sending. Example: files with ids 1, 2, 3 are
            // stored as 3, 2, 1, and each keeps its id.
            for (type in transferDetail.mFileMap!!.keys) {
                if (type!!.isFile) {
                    val fileSendInfos = transferDetailFile.get(type)
                    // 相册反转一下
                    if (fileSendInfos != null) transferDetailFile.put(
                        type,
                        fileSendInfos.reversed()
                    )
                }
            }

            transferDetail.mTextMap = transferDetailText
            TransferStartHelp.getInstance().startTransfer(getApplication<Application>(), transferInfoRequest, transferDetail)
        }
    }

    /**
     * length and end are both set to the full item length, and ids come from the caller's counter.
     */
    private fun fileSendInfo(
        type: TransferType,
        selectItem: SelectItem,
        fileId: Int
    ): FileSendInfo {
        val fileSendInfo = FileSendInfo()
        fileSendInfo.type = type.type
        fileSendInfo.length = selectItem.length
        fileSendInfo.end = selectItem.length
        fileSendInfo.id = fileId


        val objValue = selectItem.value
        if (objValue is FileItem) {
            fileSendInfo.path = objValue.mPath


            // Only APK items get a remotePath, made of a slash, the item name and ".apk".
            if (objValue is ApkItem) {
                fileSendInfo.remotePath = "/" + objValue.mName + ".apk"
            }
        }

        return fileSendInfo
    }

    /**
     * Keeps only TRawContact objects from the leaf's list and serializes them with Gson; returns
     * an empty string when none are found, which makes onSendClick skip the node.
     */
    private fun getContactContent(selectItem: SelectItem): String {
        val listValue = selectItem.value
        if (listValue is List<*>) {
            val contactList: MutableList<ITarget.TRawContact> = ArrayList()
            for (o in listValue) {
                if (o is ITarget.TRawContact) {
                    contactList.add(o)
                }
            }
            if (contactList.isNotEmpty()) {
                // android 端 直接发android的备注数据
                if (!ConstantInfo.remoteAndroid) {
                    // 备注转换
                    TransferContactManager.androidContactToIos(contactList)
                }
                return Gson().toJson(contactList)
            }
        }
        return ""
    }


    /**
     * Same pattern as getContactContent, keeping only CalendarEvent objects, with no conversion
     * step.
     */
    private fun getCalendarContent(selectItem: SelectItem): String {
        val listValue = selectItem.value
        if (listValue is List<*>) {
            val contactList: MutableList<Any> = ArrayList()
            for (o in listValue) {
                if (o is CalendarEvent) {
                    contactList.add(o)
                }
            }
            if (contactList.isNotEmpty()) {
                return Gson().toJson(contactList)
            }
        }
        return ""
    }


    /**
     * Returns "Camera" when the image type has a bucket group named Camera holding more than one
     * child; otherwise returns an empty string.
     */
    fun getCamera(): String {
        val list = getSelectData().value
        for (selectData in list!!) {
            if (selectData.mType.type == "image") {
                if (selectData.mChildList != null) {
                    for (selectItem in selectData.mChildList) {
                        if (selectItem is SelectGroupItem) {
                            if (selectItem.mBucket == "Camera") {
                                if (selectItem.mChildList != null) {
                                    if (selectItem.mChildList.size > 1) {
                                        return "Camera"
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Returns the bucket of the first image bucket group holding more than 20 children, in list
     * order; falls back to "Camera" when none qualifies.
     */
    fun getAlbum(): String {
        val list = getSelectData().value
        for (selectData in list!!) {
            if (selectData.mType.type == "image") {
                for (selectItem in selectData.mChildList) {
                    if (selectItem is SelectGroupItem) {
                        if (selectItem.mChildList.size > 20) {
                            return selectItem.mBucket
                        }
                    }
                }
            }
        }
        return "Camera"
    }


    companion object {
        fun newInstance() = TypeSelectViewModel()
    }

}
