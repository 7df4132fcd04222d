package com.ixteto.drone.sdk.pbprotocol.interaction.listener

import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg

/**
 * pb消息连接状态
 */
interface IProtoConnectListener {

    /**
     * Values passed as status to onConnectChanged: DISCONNECT means the link was closed on
     * purpose, OFFLINE means it was lost.
     */
    companion object {
        /**
         * 连接
         */
        const val STATE_CONNECTED = 1

        /**
         * 主动断开
         */
        const val STATE_DISCONNECT = 2

        /**
         * 连接丢失
         */
        const val STATE_OFFLINE = 3
    }

    /**
     * 数据通道连接状态发生变化
     * @param status 当前连接状态
     * @param deviceId 设备id
     * @param msg 当前连接变化的具体信息
     */
    fun onConnectChanged(status: Int, deviceId: Int, msg: BaseProtoMsg?)
}
