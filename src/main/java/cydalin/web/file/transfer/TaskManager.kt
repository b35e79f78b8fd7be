/*
 * Keeps every added task in insertion order and routes their change notifications to one
 * replaceable listener. Each task gets the private proxy instead of mUpdateCallBack itself, so
 * assigning a new mUpdateCallBack later redirects updates from all existing tasks.
 */
package cydalin.web.file.transfer

object TaskManager {
    private val taskItems = mutableListOf<TaskInfo>()

    /**
     * This is the same list object typed as read-only, so it shows later additions.
     */
    val taskList :List<TaskInfo> = taskItems

    fun addFaceToFaceTask(taskInfo: TaskInfo){
        addTask(taskInfo)
    }

    fun addUploadTask(taskInfo:TaskInfo) {
        addTask(taskInfo)
    }

    fun addDownloadTask(taskInfo: TaskInfo){
        addTask(taskInfo)
    }

    private  fun  addTask(taskInfo: TaskInfo ){
        taskItems.add(taskInfo)
        taskInfo.mUpdateCallBack = mProxyUpdateCallBack
        mProxyUpdateCallBack.update()
    }

    var mUpdateCallBack: UpdateCallBack? = null

    private val mProxyUpdateCallBack: UpdateCallBack = object : UpdateCallBack{
        override fun update() {
           mUpdateCallBack?.update()
        }
    }

    interface UpdateCallBack{
        fun update()
    }

       fun update(){
        mProxyUpdateCallBack.update()
    }

}
