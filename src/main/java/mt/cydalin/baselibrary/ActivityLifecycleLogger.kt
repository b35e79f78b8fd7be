/*
 * Logs each activity lifecycle transition in the process under one shared tag, so the order of
 * creates, starts, resumes, pauses, stops, state saves and destroys can be followed in the log
 * output; it keeps no state.
 */
package mt.cydalin.baselibrary

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import mt.cydalin.baselibrary.utils.klog.KLog

/**
 * Created, resumed, paused and destroyed go through KLog, while started, stopped and state-save go
 * through android.util.Log directly.
 */
class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        KLog.d("initActivity--",activity.componentName.className+"  onActivityCreated")

    }

    override fun onActivityStarted(activity: Activity) {
        // Message is the fully qualified activity class name, two spaces, then the callback name,
        // e.g. a.b.MainActivity  onActivityStarted.
        Log.d("initActivity--",activity.componentName.className+"  onActivityStarted")
    }

    override fun onActivityResumed(activity: Activity) {
        KLog.d("initActivity--",activity.componentName.className+"  onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity) {
        KLog.d("initActivity--",activity.componentName.className+"  onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d("initActivity--",activity.componentName.className+"  onActivityStopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.d("initActivity--",activity.componentName.className+"  onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        KLog.d("initActivity--",activity.componentName.className+"  onActivityDestroyed")
    }

}
