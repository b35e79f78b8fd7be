/*
 * Names server error conditions with their integer codes in value; SUCCESS is 0.
 */
package mt.cydalin.baselibrary.network

enum class NetErrorCode(val value: Int) {
    SUCCESS(0),
    PARAM_ERROR(230011),
    UN_KNOW_ERROR(230012),
    DATABASE_ERROR(230017),
    CACHE_ERROR(230018),
    PASSWORD_ERROR(231000),
    PASSWORD_ERROR_LIMIT(231001),
    USER_NOT_FOUND_ERROR(230015),
    USER_IP_LIMIT_ERROR(231004),
    USER_LIMIT_ERROR(231006),
    TOKEN_ERROR(140013),

    /**
     * The remaining entries use small codes, unlike the six-digit ones above.
     */
    TIME_OUT(10),
    DATA_HAD_DONE(14),
    DATA_UN_FINE(15),
    HAD_BEAN_LIMIT(16),
    OTHER_SERVER_ERROR(19)
}
