/*
 * Shows TaskManager's task list as rows and lets the user cancel or retry a task. Building the
 * adapter registers it as TaskManager's update callback, and each update() rebinds every row on
 * the main thread. Binding first resets the row to the in-progress layout. It then fills in the
 * counts and the progress, and switches to a result layout for the SUCCESS, FAIL and EMPTY states.
 * A cancel click changes the task at once, then after one second shows an interrupted layout if
 * the row still holds that task.
 */
package mt.cydalin.mobiletrans.ui.remote

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.FileUtils
import mt.cydalin.mobiletrans.common.utils.TimeUtil
import mt.cydalin.mobiletrans.databinding.TransferListItemBinding
import mt.cydalin.mobiletrans.ui.remote.send.TransferSendFileActivity

/**
 * Acts as both the RecyclerView adapter and the TaskManager callback, so it sees list changes only
 * through update().
 */
class TaskAdapter() : RecyclerView.Adapter<TaskAdapter.TaskViewHolder>(), TaskManager.UpdateCallBack {

    /**
     * Fetched once, when the adapter is built, and then read by position in onBindViewHolder and
     * getItemCount.
     */
    val mList = TaskManager.getTaskList()
    /**
     * Bound to the main looper, so work posted from update() or from the cancel delay touches
     * views only on the UI thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    init {
        // TaskManager holds a single callback, so this assignment replaces any earlier one, and
        // only the newest adapter gets updates.
        TaskManager.mUpdateCallBack = this
    }

    override fun update() {
        // Posting lets update() be called from any thread; the whole list is rebound because the
        // callback gives no position.
        mHandler.post { notifyDataSetChanged() }
    }

    class TaskViewHolder(val binding: TransferListItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val viewBing = TransferListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TaskViewHolder(viewBing)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = mList[position]
        val itemBinding = holder.binding
        // Records which task this recycled row shows now; the delayed cancel action compares
        // against it before changing views.
        itemBinding.root.tag = task
        val context = holder.itemView.context
        // Holders are recycled, so without this reset a row that last showed a result or a hidden
        // cancel button would keep those views for a running task.
        resetView(itemBinding, context)
        itemBinding.ivShare.setOnClickListener {
            // The position is captured when the row is bound and passed under "KEY_INDEX".
            UIUtils.redirect(context, TransferSendFileActivity::class.java, "KEY_INDEX", position)
        }
        itemBinding.tvTime.text = TimeUtil.getFormatTime(task.mTime)
        itemBinding.tvTotalSize.text = FileUtils.sizeToHuman(task.mTotalSize)
        // Share stays hidden except in the SUCCESS branch for UPLOAD below.
        itemBinding.ivShare.visibility = View.GONE
        updateProgress(context, task, itemBinding)
        // Any other state keeps the progress layout set by resetView and updateProgress.
        when (task.taskState) {
            TaskInfo.TaskState.SUCCESS -> {
                itemBinding.llResult.visibility = View.VISIBLE
                itemBinding.llProgress.visibility = View.GONE
                itemBinding.tvCancel.visibility = View.GONE
                itemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.success_color))
                itemBinding.ivStatus.setImageResource(R.mipmap.success)
                when (task.mTaskType) {
                    TaskInfo.TaskType.UPLOAD -> {
                        itemBinding.ivShare.visibility = View.VISIBLE
                        itemBinding.tvDesc.text = UIUtils.getString(R.string.upload_success)
                    }
                    TaskInfo.TaskType.DOWNLOAD -> {
                        itemBinding.tvDesc.text = UIUtils.getString(R.string.sucess_received)
                    }
                    TaskInfo.TaskType.SEND -> {
                        itemBinding.tvDesc.text = UIUtils.getString(R.string.send_success)
                    }
                    TaskInfo.TaskType.RECEIVE -> {
                        itemBinding.tvDesc.text = UIUtils.getString(R.string.sucess_received)
                    }
                    else -> {}
                }
            }
            TaskInfo.TaskState.FAIL -> {
                itemBinding.llResult.visibility = View.VISIBLE
                itemBinding.llProgress.visibility = View.GONE
                itemBinding.tvCancel.visibility = View.GONE
                itemBinding.ivShare.visibility = View.GONE
                itemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.failed_color))
                itemBinding.ivStatus.setImageResource(R.mipmap.warning_icon)
                val desc = when (task.mTaskType) {
                    TaskInfo.TaskType.UPLOAD -> {
                        UIUtils.getString(R.string.partially_completed)
                    }
                    TaskInfo.TaskType.DOWNLOAD -> {
                        UIUtils.getString(R.string.partially_received)
                    }
                    TaskInfo.TaskType.SEND -> {
                        UIUtils.getString(R.string.partially_send_fail)
                    }
                    TaskInfo.TaskType.RECEIVE -> {
                        UIUtils.getString(R.string.partially_received)
                    }
                    else -> ""
                }
                itemBinding.tvDesc.text = desc
            }
            TaskInfo.TaskState.EMPTY -> {
                itemBinding.llResult.visibility = View.VISIBLE
                itemBinding.llProgress.visibility = View.GONE
                itemBinding.tvCancel.visibility = View.GONE
                itemBinding.ivShare.visibility = View.GONE
                itemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.failed_color))
                itemBinding.ivStatus.setImageResource(R.mipmap.warning_icon)
                val desc = UIUtils.getString(R.string.key_invalid)
                itemBinding.tvDesc.text = desc
            }

            else -> {}
        }
        itemBinding.tvCancel.setOnClickListener {
            // The first click cancels; once isCancel is true, the same button works as retry.
            if (!task.isCancel) {
                KLog.d("user click cancel task in task adapter")
                task.cancel()
                // The label changes to try_again while the button is hidden; the delayed block
                // shows it again only for UPLOAD and DOWNLOAD.
                itemBinding.tvCancel.text = UIUtils.getString(R.string.try_again)
                itemBinding.tvCancel.visibility = View.GONE
                // After one second the row switches to the interrupted layout, unless the row has
                // been bound to another task since the click.
                mHandler.postDelayed({
                    if (itemBinding.root.tag !== task) return@postDelayed
                    itemBinding.llResult.visibility = View.VISIBLE
                    itemBinding.llProgress.visibility = View.GONE
                    // SEND and RECEIVE get no retry button, matching the retry branch, which acts
                    // only on UPLOAD and DOWNLOAD.
                    if (task.mTaskType == TaskInfo.TaskType.SEND || task.mTaskType == TaskInfo.TaskType.RECEIVE) {
                        itemBinding.tvCancel.visibility = View.GONE
                    } else {
                        itemBinding.tvCancel.visibility = View.VISIBLE
                    }

                    itemBinding.ivShare.visibility = View.GONE
                    itemBinding.ivStatus.visibility = View.GONE
                    if (task.mTaskType == TaskInfo.TaskType.DOWNLOAD || task.mTaskType == TaskInfo.TaskType.RECEIVE) {
                        itemBinding.tvDesc.text = UIUtils.getString(R.string.receive_interrupt)
                    } else {
                        itemBinding.tvDesc.text = UIUtils.getString(R.string.send_interrupt)
                    }
                    itemBinding.tvDesc.setTextColor(UIUtils.getColor(R.color.expired))
                }, 1000L)
            } else {
                // For SEND and RECEIVE a second click does nothing; their button is hidden after a
                // cancel anyway.
                when (task.mTaskType) {
                    TaskInfo.TaskType.UPLOAD, TaskInfo.TaskType.DOWNLOAD -> {
                        itemBinding.tvCancel.text = UIUtils.getString(R.string.cancel)
                        itemBinding.ivShare.visibility = View.GONE
                        // Resets the label and share icon first, so the row looks like a running
                        // task until the next update() rebinds it.
                        task.retry()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun updateProgress(context: Context, taskInfo: TaskInfo, transferListItemBinding: TransferListItemBinding) {
        // The count text is "current/total", for example "3/10", put through the tv_num format.
        val num = context.getString(R.string.tv_num, "${taskInfo.curCount}/${taskInfo.allCount}")
        // Adds 0.1 to the bytes done: 50 of 200 gives 50.1 / 200 * 100 = 25.05. A total of zero
        // gives a floating-point Infinity, which the next line caps.
        var progress =
            (taskInfo.curSize + 0.1) / (taskInfo.mTotalSize.toDouble()) * 100
        // The cap keeps the bar and the text within 0–100 even when curSize goes past mTotalSize.
        if (progress > 100) progress = 100.0
        // A finished task always shows 100%, whatever the byte counts say.
        if (taskInfo.taskState == TaskInfo.TaskState.SUCCESS) {
            progress = 100.0
        }
        transferListItemBinding.tvNum.text = num
        // toInt truncates, so 99.9 shows as 99% and the bar stays just short of full.
        transferListItemBinding.tvProgress.text = "${progress.toInt()}%"
        transferListItemBinding.sendingProgress.progress = progress.toInt()
    }

    private fun resetView(transferListItemBinding: TransferListItemBinding, context: Context) {
        transferListItemBinding.llResult.visibility = View.GONE
        transferListItemBinding.llProgress.visibility = View.VISIBLE
        transferListItemBinding.llActivityContent.visibility = View.VISIBLE
        transferListItemBinding.ivShare.visibility = View.GONE
        transferListItemBinding.ivStatus.visibility = View.VISIBLE
        transferListItemBinding.tvCancel.visibility = View.VISIBLE
        transferListItemBinding.tvCancel.text = UIUtils.getString(R.string.cancel)
        transferListItemBinding.tvProgress.text = "0%"
        transferListItemBinding.sendingProgress.progress = 0
        // Sets the count to "0/0" until updateProgress writes the real values in the same bind.
        val num = context.getString(R.string.tv_num, "0/0")
        transferListItemBinding.tvNum.text = num
    }


    /**
     * Always reflects the current size of the shared list, which notifyDataSetChanged rereads.
     */
    override fun getItemCount(): Int = mList.size
}
