/*
 * Stores and reads a three-level transfer history: one top-level record, one child record per
 * item, and file path rows under each child, linked by the ids the inserts return. The top-level
 * record must be inserted before its children, since each child's parent field is that record's
 * generated id. Likewise, each file row's parent is its child's id. The suspend readers query on
 * the IO dispatcher and rebuild the hierarchy.
 */
package cydalin.data.transfer.management.record

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import cydalin.base.data.management.TransferType
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog
import cydalin.common.utils.UIUtils
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.bean.FileSendInfo

object TransferRecordHelper {

    const val TAG = "mt-record"

    fun insertTransferRecord(
        allItem: TypeItem,
        itemList: List<TypeItem>,
        sendInfoMap: Map<TransferType, List<FileSendInfo>>
    ) {
        KLog.d(TAG, "allItem= $allItem itemList.size=${itemList.size}")
        val allItemRecord = TransferRecordBean(allItem)
        // Parent 0 marks a top-level record, and getTransferRecord uses it to pick group keys.
        allItemRecord.parent = 0
        allItemRecord.isSend = !ConstantInfo.isNewPhone
        allItemRecord.despatcher = ConstantInfo.despatcher

        // The id returned here becomes the parent of every child record inserted in the loop
        // below.
        val mainId =
            RecordDatabase.getInstance(UIUtils.getContext()).recordDao.insertRecord(allItemRecord)
        KLog.d(TAG, "allItem.id= $mainId")
        for (item in itemList) {
            val recordBean = TransferRecordBean(item)
            recordBean.parent = mainId
            // Children copy the top-level record's start time, so a whole group shares one start
            // moment.
            recordBean.startTime = allItemRecord.startTime
            recordBean.isSend = !ConstantInfo.isNewPhone
            recordBean.despatcher = ConstantInfo.despatcher
            val detailId =
                RecordDatabase.getInstance(UIUtils.getContext()).recordDao.insertRecord(recordBean)
            // An item whose type has no entry in sendInfoMap still gets a child record, but no
            // file path rows.
            val fileInfoList = sendInfoMap[TransferType.getType(item.type)]
            if (fileInfoList != null) {
                for (fileInfo in fileInfoList) {
                    val fileInfoBean = FilePathBean(fileInfo)
                    fileInfoBean.parent = detailId
                    RecordDatabase.getInstance(UIUtils.getContext()).filePathDao.insertRecord(fileInfoBean)
                }
            }
        }
    }

    // Groups child records under their top-level record (parent == 0).
    suspend fun getTransferRecord(): Map<TransferRecordBean, List<TransferRecordBean>> {
        // LinkedHashMap keeps the groups in the order that allRecord returns them.
        val recordBeans: MutableMap<TransferRecordBean, MutableList<TransferRecordBean>> = LinkedHashMap()
        withContext(Dispatchers.IO) {
            val mainRecordBeans =
                RecordDatabase.getInstance(UIUtils.getContext()).recordDao.allRecord
            // A child is attached only if its parent was already seen. For [A(id 5, parent 0),
            // B(parent 5), C(parent 9)] the result is {A: [B]}, and C is dropped, as is any child
            // listed before its parent.
            for (tmp in mainRecordBeans) {
                if (tmp.parent == 0L) {
                    val items: MutableList<TransferRecordBean> = ArrayList()
                    recordBeans[tmp] = items
                } else {
                    for (key in recordBeans.keys) {
                        if (tmp.parent == key.id) {
                            val list = recordBeans[key]
                            list?.add(tmp)
                        }
                    }
                }
            }
        }
        return recordBeans
    }

    suspend fun getFileList(parentId: Long, isSuccess: Boolean): List<FilePathBean> {
        val fileRecordBeans: MutableList<FilePathBean> = ArrayList()
        // The query runs on the IO dispatcher, and the list is returned only after withContext
        // finishes.
        withContext(Dispatchers.IO) {
            val recordBeans =
                RecordDatabase.getInstance(UIUtils.getContext()).filePathDao.getAllRecordByParent(parentId, isSuccess)
            fileRecordBeans.addAll(recordBeans)
        }
        return fileRecordBeans
    }

    /**
     * Works like getFileList without the success filter, so it returns every file row under the
     * parent.
     */
    suspend fun getAllFileList(parentId: Long): List<FilePathBean> {
        val fileRecordBeans: MutableList<FilePathBean> = ArrayList()
        withContext(Dispatchers.IO) {
            val recordBeans =
                RecordDatabase.getInstance(UIUtils.getContext()).filePathDao.getAllRecord(parentId)
            fileRecordBeans.addAll(recordBeans)
        }
        return fileRecordBeans
    }
}
