/*
 * Callback that receives the result code and data from a launched activity.
 */
package mt.cydalin.mobiletrans.base

import android.content.Intent

interface ILaunchActivityResultCallback {
    fun onResult(resultCode: Int, data: Intent?)
}
