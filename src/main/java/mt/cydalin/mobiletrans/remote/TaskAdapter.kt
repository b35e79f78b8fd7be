/*
 * Shows the transfer tasks from TaskManager.taskList in a RecyclerView, one row per task, and
 * hooks itself in as TaskManager's update callback when it is built. Each update posts a full
 * notifyDataSetChanged to the main thread. Each bind first puts the row back to its in-progress
 * look. It then fills in the time, size and progress, and changes the row according to the task
 * state. The cancel button either retries a cancelled upload or download, or cancels the task and
 * redraws the row as interrupted one second later, if the row still shows that task.
 */
package mt.cydalin.mobiletrans.remote

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.databinding.TransferListItemBinding
import mt.cydalin.mobiletrans.remote.send.TransferSendFileActivity

import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils.sizeToHuman
import cydalin.common.utils.TimeUtil.getFormatTime
import cydalin.common.utils.UIUtils.getColor
import cydalin.common.utils.UIUtils.getString
import cydalin.common.utils.UIUtils.redirect
import cydalin.web.file.transfer.TaskInfo
import cydalin.web.file.transfer.TaskInfo.TaskState
import cydalin.web.file.transfer.TaskInfo.TaskType.DOWNLOAD
import cydalin.web.file.transfer.TaskInfo.TaskType.RECEIVE
import cydalin.web.file.transfer.TaskInfo.TaskType.SEND
import cydalin.web.file.transfer.TaskInfo.TaskType.UPLOAD
import cydalin.web.file.transfer.TaskManager
import cydalin.web.file.transfer.UploadTaskInfo

class TaskAdapter : RecyclerView.Adapter<TaskAdapter.TaskViewHolder>(), TaskManager.UpdateCallBack {

    /**
     * Read from TaskManager.taskList once, at construction; adapter positions index straight into
     * this list.
     */
    val mList: List<TaskInfo> = TaskManager.taskList
    val mHandler: Handler

    init {
        // Bound to the main looper so that update(), whichever thread calls it, and the delayed
        // redraw in the cancel handler both touch views on the UI thread.
        mHandler = Handler(Looper.getMainLooper())
        // This is a plain assignment, so it replaces whatever callback was set before; only the
        // most recently built adapter receives updates.
        TaskManager.mUpdateCallBack = this
    }

    override fun update() {
        // Any change, even a progress tick, rebinds every visible row.
        mHandler.post {
            notifyDataSetChanged()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val binding = TransferListItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return TaskViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val itemInfo = mList[position]
        val mBinding = holder.binding
        // Holds the task now bound to this row; the delayed cancel redraw compares against it to
        // see whether the holder was recycled.
        mBinding.root.tag = itemInfo
        val context: Context = holder.itemView.context
        // Holders are reused, so every view the state branches below may hide, recolor or retext
        // is first set back to its default.
        resetView(mBinding, context)
        mBinding.ivShare.setOnClickListener {
            // The adapter position at bind time is passed as KEY_INDEX.
            redirect(
                context,
                TransferSendFileActivity::class.java,
                "KEY_INDEX",
                position
            )
        }
        mBinding.tvTime.text = getFormatTime(itemInfo.mTime)
        mBinding.tvTotalSize.text = sizeToHuman(itemInfo.mTotalSize)
        // Hidden by default; only a successful UPLOAD turns it back on.
        mBinding.ivShare.visibility = View.GONE
        //update progress
        updateProgress(context, itemInfo, mBinding)
        // Stays visible for states not handled below, so a running task can be cancelled; each
        // terminal branch sets it again.
        mBinding.tvCancel.visibility = View.VISIBLE
        // States outside these four keep the progress layout from resetView.
        when (itemInfo.taskState) {
            TaskState.SUCCESS -> {
                mBinding.llResult.visibility = View.VISIBLE
                mBinding.llProgress.visibility = View.GONE
                mBinding.tvCancel.visibility = View.GONE
                mBinding.tvDesc.setTextColor(getColor(R.color.success_color))
                mBinding.ivStatus.setImageResource(R.mipmap.success)
                when (itemInfo.mTaskType) {
                    UPLOAD -> {
                        mBinding.ivShare.visibility = View.VISIBLE
                        mBinding.tvDesc.text = getString(R.string.upload_success)
                    }
                    DOWNLOAD -> {
                        mBinding.tvDesc.text = getString(R.string.sucess_received)
                    }
                    SEND -> {
                        mBinding.tvDesc.text = getString(R.string.send_success)
                    }
                    RECEIVE -> {
                        mBinding.tvDesc.text = getString(R.string.sucess_received)
                    }
                    else -> {
                    }
                }
            }

            TaskState.FAIL -> {
                mBinding.llResult.visibility = View.VISIBLE
                mBinding.llProgress.visibility = View.GONE
                mBinding.tvCancel.visibility = View.GONE
                mBinding.ivShare.visibility = View.GONE
                mBinding.tvDesc.setTextColor(getColor(R.color.failed_color))
                mBinding.ivStatus.setImageResource(R.mipmap.warning_icon)
                // Stays empty for any other task type, which leaves the description blank.
                var result = ""
                when (itemInfo.mTaskType) {
                    UPLOAD -> {
                        result = getString(R.string.partially_completed)
                    }
                    DOWNLOAD -> {
                        result = getString(R.string.partially_received)
                    }
                    SEND -> {
                        result = getString(R.string.partially_send_fail)
                    }
                    RECEIVE -> {
                        result = getString(R.string.partially_received)
                    }
                    else -> {
                    }
                }
                mBinding.tvDesc.text = result
            }

            TaskState.EMPTY -> {
                mBinding.llResult.visibility = View.VISIBLE
                mBinding.llProgress.visibility = View.GONE
                mBinding.tvCancel.visibility = View.GONE
                mBinding.ivShare.visibility = View.GONE
                mBinding.tvDesc.setTextColor(getColor(R.color.failed_color))
                mBinding.ivStatus.setImageResource(R.mipmap.warning_icon)
                mBinding.tvDesc.text = getString(R.string.key_invalid)
            }

            // The button stays visible but reads try_again, so a tap lands in the isCancel branch
            // of the click handler. The status image is cleared with a null bitmap.
            TaskState.CANCEL -> {
                mBinding.llResult.visibility = View.VISIBLE
                mBinding.llProgress.visibility = View.GONE
                mBinding.tvCancel.visibility = View.VISIBLE
                mBinding.ivShare.visibility = View.GONE
                mBinding.tvDesc.setTextColor(getColor(R.color.expired))
                mBinding.ivStatus.setImageBitmap(null)
                mBinding.tvCancel.text = getString(R.string.try_again)
                var result = ""
                when (itemInfo.mTaskType) {
                    UPLOAD -> {
                        result = getString(R.string.send_interrupt)
                    }
                    DOWNLOAD -> {
                        result = getString(R.string.receive_interrupt)
                    }
                    SEND -> {
                        result = getString(R.string.send_interrupt)
                    }
                    RECEIVE -> {
                        result = getString(R.string.receive_interrupt)
                    }
                    else -> {
                    }
                }
                mBinding.tvDesc.text = result
            }

            else -> {
            }
        }
        // The listener captures the task and binding from this bind, so the tag check below is
        // what guards against a recycled holder.
        mBinding.tvCancel.setOnClickListener {
            if (itemInfo.isCancel()) {
                when (itemInfo.mTaskType) {
                    // Only UPLOAD and DOWNLOAD can be retried; a tap on a cancelled SEND or
                    // RECEIVE task does nothing.
                    UPLOAD, DOWNLOAD -> {
                        mBinding.tvCancel.text = getString(R.string.cancel)
                        mBinding.ivShare.visibility = View.GONE
                        updateProgress(context, itemInfo, mBinding)
                        // The upload state is reset before retry() restarts the task.
                        if (itemInfo is UploadTaskInfo) {
                            itemInfo.resetUpload()
                        }
                        itemInfo.retry()
                    }
                    else -> {
                    }
                }
            } else {
                KLog.d("user click cancel task in task adapter")
                itemInfo.cancel()
                mBinding.tvCancel.text = getString(R.string.try_again)
                // Hiding the button right away means it cannot be tapped again before the delayed
                // redraw runs.
                mBinding.tvCancel.visibility = View.GONE
                // After 1000 ms the row is redrawn as interrupted. The retry button comes back
                // only for upload and download, the types that the retry branch handles.
                mHandler.postDelayed({
                    // This is a reference comparison: if the holder has since been bound to
                    // another task, the redraw is skipped.
                    if (mBinding.root.tag !== itemInfo) return@postDelayed
                    mBinding.llResult.visibility = View.VISIBLE
                    mBinding.llProgress.visibility = View.GONE
                    if (itemInfo.mTaskType == SEND || itemInfo.mTaskType == RECEIVE)
                        mBinding.tvCancel.visibility = View.GONE
                    else
                        mBinding.tvCancel.visibility = View.VISIBLE
                    mBinding.ivShare.visibility = View.GONE
                    mBinding.ivStatus.visibility = View.GONE
                    if (itemInfo.mTaskType == DOWNLOAD || itemInfo.mTaskType == RECEIVE)
                        mBinding.tvDesc.text = getString(R.string.receive_interrupt)
                    else
                        mBinding.tvDesc.text = getString(R.string.send_interrupt)
                    mBinding.tvDesc.setTextColor(getColor(R.color.expired))
                }, 1000)
            }
        }
        // This runs at the end of every bind of an upload task, including the rebinds set off by
        // update().
        if (itemInfo is UploadTaskInfo) {
            itemInfo.resetUpload()
        }
    }

    /**
     * Fills in the "cur/all" file count and the percentage from curSize against mTotalSize.
     */
    private fun updateProgress(
        context: Context,
        taskInfo: TaskInfo,
        transferListItemBinding: TransferListItemBinding
    ) {
        val numStr = "${taskInfo.curCount}/${taskInfo.allCount}"
        val tv_num: String = context.getString(R.string.tv_num, numStr)
        // The added 0.1 keeps a zero size from giving a zero numerator. For example, curSize 0 of
        // 200 gives 0.05, shown as 0%. curSize 200 of 200 gives 100.05, which is clamped to 100.
        // With mTotalSize 0 the Double division gives Infinity, which is also clamped to 100.
        var progress: Double = (taskInfo.curSize + 0.1) / taskInfo.mTotalSize * 100
        if (progress > 100) {
            progress = 100.0
        }
        // A successful task always shows 100%, even when the recorded sizes fall short of the
        // total.
        if (taskInfo.taskState === TaskState.SUCCESS) {
            progress = 100.0
        }
        transferListItemBinding.tvNum.text = tv_num
        // toInt truncates, so 99.9 is shown as 99%.
        transferListItemBinding.tvProgress.text = "${progress.toInt()}%"
        transferListItemBinding.sendingProgress.progress = progress.toInt()
    }

    /**
     * Puts the row back in its in-progress look with zero progress and a "0/0" count, and sets the
     * cancel label back from try_again.
     */
    private fun resetView(transferListItemBinding: TransferListItemBinding, context: Context) {
        transferListItemBinding.llResult.visibility = View.GONE
        transferListItemBinding.llProgress.visibility = View.VISIBLE
        transferListItemBinding.llActivityContent.visibility = View.VISIBLE
        transferListItemBinding.ivShare.visibility = View.GONE
        transferListItemBinding.ivStatus.visibility = View.VISIBLE
        transferListItemBinding.tvCancel.text = getString(R.string.cancel)
        transferListItemBinding.tvProgress.text = "0%"
        transferListItemBinding.sendingProgress.progress = 0
        val tv_num: String = context.getString(R.string.tv_num, "0/0")
        transferListItemBinding.tvNum.text = tv_num
    }

    /**
     * Follows the size of the shared task list.
     */
    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Keeps the row binding so that onBindViewHolder can reach the child views without lookups.
     */
    class TaskViewHolder(val binding: TransferListItemBinding) : RecyclerView.ViewHolder(binding.root)
}
