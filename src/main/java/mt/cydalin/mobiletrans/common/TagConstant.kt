/*
 * Collects string tags for connect, select, transfer, socket and iCloud tests; three share the
 * TAGTRANS_ prefix.
 */
package mt.cydalin.mobiletrans.common

object TagConstant {

    const val CONNECT_TEST = "TAGTRANS_CONNECT_TEST"
    const val SELECT_TEST = "SELECT_TEST"
    const val TRANSFER_TEST = "TAGTRANS_TRANSFER_TEST"
    const val TRANSFER_MAIN = "TAGTRANS_TRANSFER_MAIN"

    const val SOCKET_MODEL = "SOCKET_MODEL"
    const val ICLOUD_TEST = "ICLOUD_TEST"
}
