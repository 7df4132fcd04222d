/*
 * Maps integer live-stream status codes, 0 to 9, to constants; the trailing comments describe each
 * state.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

/**
 * 直播状态
 */
enum class RtmpStatusEnum(val value: Int) {
    RTMP_STATUS_DISABLE(0),//直播未启用
    RTMP_STATUS_INIT(1),//正在初始化
    RTMP_STATUS_NOURL(2),//URL为空
    RTMP_STATUS_NONETWORK(3),//没有网络
    RTMP_STATUS_CONNECTED(4),//连接转播地址成功
    RTMP_STATUS_DISCONNECTED(5),//链接转播地址失败
    RTMP_STATUS_PUSHSTREAM(6),//推流中
    RTMP_STATUS_WRITEERROR(7),//推流发生错误
    RTMP_STATUS_NOTEUTRAN(8),//上行网络没有链接
    RTMP_STATUS_WEAKSIGNAL(9)//弱网
    ;

    companion object {
        /**
         * An unrecognized code such as 12 returns RTMP_STATUS_DISABLE, so the caller cannot tell
         * it apart from a reported code 0.
         */
        fun findEnum(value: Int): RtmpStatusEnum {
            return values().find {
                it.value == value
            } ?: RTMP_STATUS_DISABLE
        }
    }
}
