/*
 * Keeps one process-wide list of tasks. Each added task reports through a single proxy callback,
 * which forwards to whatever mUpdateCallBack is set at that moment, so swapping the listener
 * redirects every task and updates are dropped while none is set.
 */
package mt.cydalin.mobiletrans.ui.remote

object TaskManager {
    private val taskList = ArrayList<TaskInfo>()
    var mUpdateCallBack: UpdateCallBack? = null

    fun getTaskList(): List<TaskInfo> {
        return taskList;
    }

    fun addTask(taskInfo: TaskInfo) {
        taskList.add(taskInfo)
        taskInfo.mUpdateCallBack = mProxyUpdateCallBack
        mProxyUpdateCallBack.update()
    }

    fun update() {
        mProxyUpdateCallBack.update()
    }

    interface UpdateCallBack {
        fun update()
    }

    // Forwards task updates to whichever callback is currently registered
    private val mProxyUpdateCallBack = object : UpdateCallBack {
        override fun update() {
            mUpdateCallBack?.update()
        }
    }
}
