/*
 * Callback receiving a launched activity's result code and optional returned Intent.
 */
package mt.cydalin.baselibrary.base

import android.content.Intent

interface ILaunchActivityResultCallback {
    fun onResult(resultCode: Int, data: Intent?)
}
