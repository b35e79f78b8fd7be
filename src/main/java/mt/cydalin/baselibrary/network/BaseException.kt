/*
 * Extends Throwable, not Exception, carrying a numeric status with its message.
 */
package mt.cydalin.baselibrary.network

class BaseException(val status: Int, val msg: String) : Throwable(msg)
