/*
 * Defines the fixed set of RTK and NTRIP result codes, each pairing a signed integer, exposed
 * through the IIxtetoCode code property, with a readable message. Failures are negative and mostly
 * grouped by range: -1000 to -2300 for account and initial data, -3000 to -8000 for server and
 * socket I/O, -9000 to -11000 for a login call on the wrong type, and -12000 to -12500 for NTRIP
 * mount and socket errors.
 */
package com.ixteto.drone.sdk.vmodelx.rtk

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode

/**
 * Both properties are var, and each entry is one shared instance, so assigning to either changes
 * the value every user of that constant sees.
 */
enum class RtkStatusCode(override var code: Int, var msg: String) : IIxtetoCode {
    /**
     * The only entry with a non-negative code; every other entry has a distinct negative value.
     */
    UNKNOWN(0, "未知"),

    //以下为Rtk返回Code
    //账号不存在
    ACCOUNT_NOT_EXIST(-5000, "Account is not exist"),

    //账号鉴权失败
    ACCOUNT_AUTOR_FAILED(-1000, "Account login failed"),

    //账号或密码错误
    ACCOUNT_LOGIN_FAILED(-2000, "Account or password is error"),

    //账号无效
    ACCOUNT_PASSWORD_INVALID(-2100, "Account is invalid"),

    //RTK初始化数据错误
    RTK_INITIAL_DATA_ERROR(-2200, "Rtk initial data is not ready"),

    //RTK参数无效
    RTK_PARAMS_INVALID(-2300, "Rtk params is invalid"),

    //连接服务器异常
    ACCOUNT_HOST_CONNECT_FAILED(-3000, "Connection service exception"),

    //写入数据失败
    WRITE_DATA_FAILED(-4000, "Socket Writing data exception"),

    //读取数据失败
    READ_DATA_FAILED(-5100, "Socket Reading data exception"),

    //连接IP和端口错误
    SOCKET_HOST_PORT_ERROR(-5200, "Socket host or port is error"),

    //Socket断开
    SOCKET_DISCONNECTED(-6000, "Socket disconnected data exception"),

    //Socket断开失败
    SOCKET_DISCONNECTED_FAILED(-7000, "Socket disconnected failed"),

    //Socket连接失败
    SOCKET_CONNECTED_FAILED(-8000, "Socket connecting failed"),

    //接口调用错误
    //当前类型不是Mobile
    LOGIN_MOBILE_TYPE_ERROR(-9000, "Current Type is not Mobile"),

    //当前类型不是NetWork
    LOGIN_NETWORK_TYPE_ERROR(-10000, "Current Type is not NetWork"),

    //当前类型不是Qianxun
    LOGIN_QIANXUN_TYPE_ERROR(-11000, "Current Type is not Qianxun"),

    //NTRIP挂载异常
    NTRIP_MOUNT_EXCEPTION(-12000, "Ntrip connect mount exception"),

    //NTRIP挂载数据为空
    NTRIP_MOUNT_DATA_EMPTY(-12100, "Ntrip connect mount data is empty"),

    //NTRIP挂载失败
    NTRIP_MOUNT_FAILED(-12200, "Ntrip connect mount failed"),

    //NTRIP socket连接断开
    NTRIP_SOCKET_DISCONNECTED(-12300, "Ntrip socket is disconnected"),

    //NTRIP socket连接异常
    NTRIP_CONNECT_SOCKET_EXCEPTION(-12400, "Ntrip connect socket exception"),

    //NTRIP 信号错误
    NTRIP_CONNECT_SOCKET_SIGNAL_ERROR(-12500, "Ntrip connect socket signal error");
}
