package com.ixteto.drone.sdk.pbprotocol.interaction.msg

/**
 * Hooks for one sent message. Every hook has a no-op default, so a subclass overrides only what it
 * needs.
 */
@Suppress("UNUSED_PARAMETER")
open class ProtoMsgSendMonitor {
    companion object {
        /**
         * NO_ACK is -1, which keeps it apart from the failure reasons 1..5.
         */
        const val NO_ACK = -1

        /**
         * 消息队列排队超时
         */
        const val REASON_TIME_OUT_QUEUE = 1

        /**
         * 消息回复超时
         */
        const val REASON_TIME_OUT_ACK = 2

        /**
         * 连接中断
         */
        const val REASON_LOSS = 3

        /**
         * 需要连接的时候连不上
         */
        const val REASON_DISCONNECT = 4

        /**
         * 主动取消消息
         */
        const val REASON_CANCEL = 5
    }

    private var mMarkCancel = false

    /**
     * 此有ack监听的消息需要回包的消息类型
     * @param msg  原始消息
     * @return  返回实际ack的消息类型，默认返回 msg.ackType()
     */
    open fun ackType(msg: BaseProtoMsg) = msg.ackType()

    /**
     * 外部主动调用 取消发送中的消息
     */
    fun markCancel() {
        mMarkCancel = true
    }

    fun innerCancel() = mMarkCancel

    /**
     * 检查消息是否被外部取消，默认不取消
     */
    open fun isCancel(): Boolean = false

    /**
     * A message counts as cancelled if the subclass reports it or if markCancel was called.
     * Nothing here clears the mark once it is set.
     */
    fun needCancel(): Boolean = isCancel() || mMarkCancel

    /**
     * 更新进度时调用；
     * @param array 数据
     * @param offset 数据起始位置
     * @param len 数据长度
     * @param process 当前进度
     * @param speed 当前带宽
     * @return  默认返回0
     */
    open fun onUpdateProgress(
        array: ByteArray,
        offset: Int,
        len: Int,
        process: Int,
        speed: Float
    ): Int = 0

    /**
     * 消息发送成功时调用；
     * @param src 原始消息
     * @param dst ack消息，可能为空
     */
    open fun onSuccess(src: BaseProtoMsg, dst: BaseProtoMsg?) {

    }

    /**
     * 消息发送失败时调用；
     * @param msg 原始消息
     * @param reason 失败的原因
     */
    open fun onFailed(msg: BaseProtoMsg, reason: Int) {

    }
}
