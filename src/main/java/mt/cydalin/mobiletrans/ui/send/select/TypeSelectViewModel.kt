/*
 * Builds the grouped selection tree for the send screen and turns the user's picks into a
 * transfer. requestAllDate collects all data on a background executor. It wraps each file as its
 * own leaf and each non-file type as one aggregated leaf, buckets image, video and document
 * entries, and posts the groups to mList, which selectData exposes. onSendClick reads that same
 * LiveData value and walks the selected items. It builds per-type FileSendInfo and TextSendInfo
 * lists plus a TransferInfoRequest with totals, then passes them to TransferStartHelp, so a load
 * must have posted before a send has anything to work with.
 */
package mt.cydalin.mobiletrans.ui.send.select

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import java.io.File

import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.GlobalExecutorService
import mt.cydalin.mobiletrans.core.collect.DataCollect
import mt.cydalin.mobiletrans.core.collect.FileItem
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.collect.app.ApkItem
import mt.cydalin.mobiletrans.core.collect.calendar.bean.CalendarEvent
import mt.cydalin.mobiletrans.core.collect.contact.TransferContactManager
import mt.cydalin.mobiletrans.core.collect.contact.bean.ITarget
import mt.cydalin.mobiletrans.core.collect.image.ImageItem
import mt.cydalin.mobiletrans.core.logic.bean.FileSendInfo
import mt.cydalin.mobiletrans.core.logic.bean.TextSendInfo
import mt.cydalin.mobiletrans.core.logic.bean.TransferInfoRequest
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.data.TransferDetail
import mt.cydalin.mobiletrans.core.logic.transfer.TransferStartHelp

class TypeSelectViewModel :
    AndroidViewModel(UIUtils.application) {

    /**
     * Set as soon as a load is started, not when it finishes, so a repeat call made before the
     * result is posted still sees a null value and loads again.
     */
    private var init = false
    private var remoteAndroid = false

    fun requestAllDate(remoteA: Boolean) {
        // A reload is skipped only when a load was started, a non-empty list has arrived and the
        // remote flag is unchanged; an empty result or a flipped flag forces a fresh collection.
        if (init && mList.value != null && mList.value!!.isNotEmpty() && remoteA == remoteAndroid) {
            return
        }
        remoteAndroid = remoteA

        init = true
        GlobalExecutorService.execute {
            try {
                // Runs on the executor thread, so results can reach observers only through
                // postValue.
                val map = DataCollect.getInstance().getAllData(getApplication())

                val selectDataMap = HashMap<TransferType, List<SelectItem>>()
                for (key in map.keys) {
                    // File types get one leaf per FileItem; other types collapse into a single
                    // leaf for the whole list.
                    if (key.isFile) {
                        selectDataMap[key] = getFileSelectItemList(map[key]!!)
                    } else {
                        selectDataMap[key] = getTextSelectItemList(map[key]!!)
                    }
                }

                val groupList = ArrayList<SelectGroupItem>()

                // Iterating the enum rather than the map keys makes group order follow the enum's
                // declaration order, and types missing from the collected map get no group.
                for (type in TransferType.values()) {
                    if (selectDataMap.containsKey(type)) {
                        val groupItem = SelectGroupItem()
                        groupItem.mType = type
                        // Only values that are ImageItem are placed into buckets, so entries of
                        // these types whose value is another FileItem subtype are left out of the
                        // group.
                        if (type == TransferType.Image || type == TransferType.Video || type == TransferType.Document) {
                            // Non-empty image files are grouped by their bucket
                            val tmpBucketList = ArrayList<SelectGroupItem>()
                            for (item in selectDataMap[type]!!) {
                                // Files whose reported size is zero or less are skipped before
                                // bucketing, so they never appear or count toward totals.
                                if (FileUtils.getFileSize(File((item.value as FileItem).mPath)) <= 0) {
                                    continue
                                }

                                if (item.value is ImageItem) {
                                    var find: SelectGroupItem? = null
                                    // A bucket is created only when no existing one matches, so
                                    // each bucket value appears once; three items in bucket A and
                                    // one in B give two child groups holding 3 and 1 leaves.
                                    for (tmp in tmpBucketList) {
                                        if (tmp.mBucket == (item.value as ImageItem).bucket) {
                                            find = tmp
                                        }
                                    }
                                    if (find == null) {
                                        find = SelectGroupItem()
                                        find.mBucket = (item.value as ImageItem).bucket
                                        find.mType = type
                                        tmpBucketList.add(find)
                                    }
                                    find.addChild(item)
                                }
                            }
                            for (item in tmpBucketList) {
                                groupItem.addChild(item)
                            }
                        } else {
                            for (item in selectDataMap[type]!!) {
                                groupItem.addChild(item)
                            }
                        }
                        groupList.add(groupItem)
                    }
                }

                // postValue is required here because the work runs off the main thread.
                mList.postValue(groupList)
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Any exception still posts an empty list, so observers get a value and the
                // early-return check in requestAllDate lets the next call retry.
                mList.postValue(ArrayList())
            }
        }
    }

    val selectData: MutableLiveData<List<SelectGroupItem>>
        get() = mList

    /**
     * Wraps the given groups as children of one fresh SelectGroupItem whose type and bucket are
     * left unset.
     */
    fun getAllGroupItem(list: List<SelectGroupItem>): SelectGroupItem {
        val item = SelectGroupItem()
        for (i in list) {
            item.addChild(i)
        }
        return item
    }

    /**
     * Written only through postValue from the loader; read directly by onSendClick through
     * selectData.
     */
    private val mList = MutableLiveData<List<SelectGroupItem>>()

    companion object {
        // Returns a new instance that bypasses the shared copy cached by ViewModelFactory.
        fun newInstance(): TypeSelectViewModel {
            return TypeSelectViewModel()
        }
    }

    /**
     * Produces exactly one leaf whose count is the list size and whose length is the character
     * length of the list's Gson JSON; two contacts serialising to 350 characters give count 2 and
     * length 350, while an empty list gives 0 without serialising.
     */
    private fun getTextSelectItemList(list: List<Any>): List<SelectItem> {
        val tmpList = ArrayList<SelectItem>()

        val item = SelectItem()
        if (list.isEmpty()) {
            item.initLeaf(list.size, 0, list)
        } else {
            val json = Gson().toJson(list)
            item.initLeaf(list.size, json.length.toLong(), list)
        }
        tmpList.add(item)

        return tmpList
    }

    /**
     * Entries that are not FileItem are dropped; each kept file becomes a leaf with count 1 and
     * its mLength.
     */
    private fun getFileSelectItemList(list: List<Any>): List<SelectItem> {
        val tmpList = ArrayList<SelectItem>()

        for (item in list) {
            if (item is FileItem) {
                val select = SelectItem()
                select.initLeaf(1, item.mLength, item)
                tmpList.add(select)
            }
        }

        return tmpList
    }

    /**
     * Request totals follow each selected item's selectLength and selectCount. The per-type maps
     * decide what is actually sent.
     */
    fun onSendClick() {
        val list = this.selectData.value
        KLog.d("test = ${list?.toString()}")

        if (list != null) {

            var request = TransferInfoRequest()
            // The current time in milliseconds serves as the request id.
            request.id = System.currentTimeMillis()
            request.length = 0
            request.list = ArrayList()

            val fileMap = LinkedHashMap<TransferType, List<FileSendInfo>>()
            val textMap = LinkedHashMap<TransferType, List<TextSendInfo>>()

            for (groupItem in list) {
                val childList = groupItem.mChildList

                val fList = ArrayList<FileSendInfo>()
                val tList = ArrayList<TextSendInfo>()

                val typeInfo = TransferInfoRequest.TypeInfo()

                val type = groupItem.mType

                if (childList != null) {
                    typeInfo.type = type.type
                    // The counter restarts for each group and is pre-incremented, so file ids
                    // within a type run 1, 2, 3.
                    var id = 0
                    for (item in childList) {
                        if (item.selected) {
                            if (type.isFile) {
                                // A selected child is either a bucket group, whose selected leaves
                                // are sent, or a file leaf sent directly; a bucket with no
                                // children is sent as if it were a file.
                                val files = item.mChildList
                                if (files != null && files.isNotEmpty()) {
                                    for (file in files) {
                                        if (file.selected) {
                                            fList.add(fileSendInfo(type, file, ++id))
                                        }
                                    }
                                } else {
                                    fList.add(fileSendInfo(type, item, ++id))
                                }
                            } else {
                                val tSendInfo = TextSendInfo()
                                // Text entries always carry id 0, unlike files.
                                tSendInfo.id = 0
                                tSendInfo.type = type.type
                                tSendInfo.count = item.count
                                tSendInfo.length = item.length.toLong()
                                if (type == TransferType.Contact) {
                                    //联系人处理逻辑
                                    tSendInfo.content = getContactContent(item)
                                } else if (type == TransferType.Calendar) {
                                    tSendInfo.content = getCalendarContent(item)
                                }
                                // Text entries whose content is empty are not sent.
                                if (tSendInfo.content.isNotEmpty()) {
                                    tList.add(tSendInfo)
                                }
                            }
                            // These totals are added even when no send info was produced for the
                            // item, such as a text entry with empty content.
                            request.length += item.selectLength.toLong()
                            typeInfo.count += item.selectCount
                            typeInfo.length += item.selectLength.toLong()
                        }
                    }
                }

                // A type lands in only one map, with text checked first; typeInfo joins
                // request.list only when something will be sent, yet its length already counted
                // toward request.length.
                if (tList.isNotEmpty()) {
                    textMap[type] = tList
                    request.list!!.add(typeInfo)
                } else if (fList.isNotEmpty()) {
                    request.list!!.add(typeInfo)
                    fileMap[type] = fList
                }
            }

            // No transfer starts when every selection produced nothing to send.
            if (fileMap.isNotEmpty() || textMap.isNotEmpty()) {
                val detail = TransferDetail()
                detail.mFileMap = fileMap
                detail.mTextMap = textMap
                TransferStartHelp.getInstance().startTransfer(getApplication(), request, detail)
            }
        }
    }

    /**
     * Builds a file entry whose end is set equal to its length; only ApkItem values get a remote
     * path, formed as "/" + mName + ".apk", so mName "Notes" gives "/Notes.apk".
     */
    private fun fileSendInfo(
        type: TransferType,
        file: SelectItem,
        id: Int
    ): FileSendInfo {
        val info = FileSendInfo()
        info.type = type.type
        info.length = file.length
        info.end = file.length
        info.id = id

        val data = file.value
        if (data is FileItem) {
            info.path = data.mPath
            if (data is ApkItem) {
                info.remotePath = "/" + data.mName + ".apk"
            }
        }
        return info
    }

    /**
     * Keeps only TRawContact entries. It calls androidContactToIos on them when
     * ConstantInfo.remoteAndroid is false; that is the global flag, not this model's remoteAndroid
     * field. Otherwise it returns an empty string.
     */
    private fun getContactContent(item: SelectItem): String {
        val data = item.value
        if (data is List<*>) {
            val tmpList = ArrayList<ITarget.TRawContact>()
            for (index in 0 until data.size) {
                val temp = data[index]

                if (temp is ITarget.TRawContact) {
                    tmpList.add(temp)
                }
            }

            if (tmpList.isNotEmpty()) {
                if (!ConstantInfo.remoteAndroid) {
                    TransferContactManager.androidContactToIos(tmpList)
                }
                return Gson().toJson(tmpList)
            }
        }
        return ""
    }

    /**
     * Same pattern as the contact case for CalendarEvent entries, with no conversion step; it
     * returns an empty string when none are present.
     */
    private fun getCalendarContent(item: SelectItem): String {
        val data = item.value

        if (data is List<*>) {
            val tmpList = ArrayList<CalendarEvent>()
            for (index in 0 until data.size) {
                val temp = data[index]

                if (temp is CalendarEvent) {
                    tmpList.add(temp)
                }
            }

            if (tmpList.isNotEmpty()) {
                return Gson().toJson(tmpList)
            }
        }
        return ""
    }

}
