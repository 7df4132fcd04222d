/*
 * Gathers the string keys that name air link commands, queries and notifications. Most values
 * equal their constant's name, but several do not: AirLinkBandMode holds "ALinkBandMode" and
 * AirlinkResetMatchFlag holds "AIRLINK_RESET_MATCH_FLAG_MSG". Code that matches received keys must
 * compare against these values, not against the Kotlin names.
 */
package com.ixteto.drone.sdk.pbprotocol.constants

/**
 * Each const val is copied into the calling code at compile time, so changing a value here also
 * requires rebuilding every module that uses it.
 */
object ALinkConstant {

    //自动对频时间通知,单元秒
    const val AIRLINK_MATCH_COST_TIME_NTFY = "AIRLINK_MATCH_COST_TIME_NTFY"

    //开始对频
    const val AirLinkStartMatching = "ALinkStartMatching"

    //重置对频标记位
    const val AirlinkResetMatchFlag = "AIRLINK_RESET_MATCH_FLAG_MSG"

    //AT最大码率使能
    const val AIRLINK_AT_MAX_BITRATE_VISIBLE = "AIRLINK_AT_MAX_BITRATE_VISIBLE"

    //移动网络流最大码率设置
    const val AIRLINK_LTE_STREAMER_MAX_BTRATE = "AIRLINK_LTE_STREAMER_MAX_BTRATE"

    //频段模式
    const val AirLinkBandMode = "ALinkBandMode"

    //传输模式
    const val AirLinkTransmissionMode = "ALinkTransmissionMode"

    //对频状态通知，0成功,1请求超时,2数据包解析异常,3未知异常,4失败',
    const val AirLinkMatchingStatus = "ALinkMatchingStatus"

    //电源控制指令，0 关闭图传板电源，1 开启图传板电源
    const val AIRLINK_POWER_CTRL = "AIRLINK_POWER_CTRL"

    /**
     *  飞机连接拔出确认通知
     */
    const val ALRLINK_CONNECT_CONFIRM_NTFY = "ALRLINK_CONNECT_CONFIRM_NTFY"

    /**
     * 关闭/开启视频流分屏，主要供调试调节带宽使用。0 关闭 1 开启 2.获取
     */
    const val AIRLINK_VIDEO_SCREEN_CLOSE_MSG = "AIRLINK_VIDEO_SCREEN_SWITCH_MSG"

    /**
     * 调试模式下发带宽模式,1.一路 2.两路 3.三路
     */
    const val AIRLINK_SET_DEBUG_BANDMODE_MSG = "AIRLINK_SET_DEBUG_BANDMODE_MSG"

    /**
     * 调试模式下发动态调整
     */
    const val AIRLINK_SET_DEBUG_DYNAMIC_ADJUST_MSG = "AIRLINK_SET_DEBUG_DYNAMIC_ADJUST_MSG"



    /**
     * 控制高速模式，0：开启高速模式，1：关闭高速模式，2：配置确认
     */
    const val AIRLINK_CONTROL_HIGH_SPEED_MSG = "AIRLINK_CONTROL_HIGH_SPEED_MSG"

    /**
     * 控制进入静默模式
     */
    const val AIRLINK_ENTER_SILENCE_MODE_MSG = "AIRLINK_ENTER_SILENCE_MODE_MSG"

    /**
     * AirLink 信号强度通知
     * ntfy AirLinkSignalStrengthNtfy
     */
    const val AIRLINK_SIGNAL_STRENGTH_NTFY = "AIRLINK_SIGNAL_STRENGTH_NTFY"

    /**
     * Its value repeats the constant name exactly, as most keys in this object do.
     */
    const val AIRLINK_TRIGGER_CP_OFF_ON_MSG = "AIRLINK_TRIGGER_CP_OFF_ON_MSG"

    /**
     * App分屏信息
     */
    const val AIRLINK_APP_SPLIT_SCREEN_INFO_MSG = "AIRLINK_APP_SPLIT_SCREEN_INFO_MSG"

    /**
     * 获取跳频类型diff,设置跳频类型diff
     */
    const val AIRLINK_FREQUENCY_GET_MSG = "AIRLINK_FREQUENCY_GET_MSG"

    /**
     * 通道设置
     */
    const val AIRLINK_FREQUENCY_SET_MSG = "AIRLINK_FREQUENCY_SET_MSG"

    /**
     * FCC/CE模式
     */
    const val AIRLINK_FCC_CE_MODE_MSG = "AIRLINK_FCC_CE_MODE_MSG"

    /**
     * 查询/设置 高速模式
     */
    const val AIRLINK_GET_HIGH_SPEED_MSG = "AIRLINK_GET_HIGH_SPEED_MSG"
}
