package cydalin.common.utils.network

/**
 * 服务器错误码
 *
 * @property value Int 错误码
 * @constructor
 */
enum class NetErrorCode(val value: Int) {
    /**
     * Only 0 is listed here, though the response converter also treats code 200 as success.
     */
    SUCCESS(0),

    // 参数错误
    PARAM_ERROR(230011),

    // 未知错误
    UN_KNOW_ERROR(230012),

    //数据库错误
    DATABASE_ERROR(230017),

    // 缓存错误
    CACHE_ERROR(230018),

    //#-----------------------异常登录值---------------------------
    // 密码错误
    PASSWORD_ERROR(231000),

    // 密码错误次数超限
    PASSWORD_ERROR_LIMIT(231001),

    // 用户不存在
    USER_NOT_FOUND_ERROR(230015),

    // 用户被IP限制
    USER_IP_LIMIT_ERROR(231004),

    // 用户被限制
    USER_LIMIT_ERROR(231006),

    // token校验失败
    TOKEN_ERROR(140013),
    /**
     * Codes 10 to 19 sit in the same enum as the six-digit server codes.
     */
    TIME_OUT(10),//延迟和超时

    DATA_HAD_DONE(14),//发送完成

    DATA_UN_FINE(15),//发送异常

    HAD_BEAN_LIMIT(16),//已被限制

    OTHER_SERVER_ERROR(19),//其他端停止
}
