/*
 * Holds one process-wide mutable flag, false until some caller sets it.
 */
package mt.cydalin.baselibrary.config

object ConstantStatus {
    var threadTaskNeedInterrupted=false
}
