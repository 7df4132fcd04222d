// Stand-in for the drone SDK's ProtoDispatcher: joins one device's UDP socket, message processor and heartbeat processor;
// a drone's link starts the stand-in aircraft (StandInAircraft) when that is switched on.
package com.ixteto.drone.sdk.pbprotocol

import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.IProtoConnectListener
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.OnPayloadProtoMsgProcessListener
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.OnProtoMsgReceiveListener
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg

class ProtoDispatcher(private val deviceId: Int, private val type: Type, private val config: Config) {

    private val socketService = ProtoSocketService(config.ip, config.port, config.sendPort, config.packetSize, type)
    val messageProcessor = MessageProcessor(socketService)
    val heartbeatProcessor: HeartbeatProcessor? = HeartbeatProcessor(deviceId, type)

    @Volatile
    private var running = false
    private var workers: List<Thread> = emptyList()

    var connectionListener: IProtoConnectListener? = null
        set(value) {
            field = value
            value?.let { heartbeatProcessor?.setConnectStateListener(it) }
        }

    fun removeConnectionListener() {
        connectionListener = null
        heartbeatProcessor?.removeConnectStateListener()
    }

    fun updateSendPort(port: Int) = socketService.updateSendPort(port)

    fun addProtoMsgReceiveListener(
        msgType: Int, deviceId: Int, listener: OnProtoMsgReceiveListener,
        topicId: Int, topicType: Int, payloadProcessListener: OnPayloadProtoMsgProcessListener?,
    ) = messageProcessor.addReceiveListener(msgType, deviceId, listener, topicId, topicType, payloadProcessListener)

    fun removeProtoMsgReceiveListener(msgType: Int, deviceId: Int, listener: OnProtoMsgReceiveListener?) =
        messageProcessor.removeReceiveListener(msgType, deviceId, listener)

    fun removeAllReceiveListener() = messageProcessor.removeAllReceiveListener()

    fun sendMsg(msg: BaseProtoMsg) = messageProcessor.send(msg)

    /** Opens the socket and starts reading, the heartbeat and the reply timeout checks. */
    @Synchronized
    fun open() {
        if (running) return
        running = true
        heartbeatProcessor?.doActive()
        if (type == Type.DEV_DRONE && config.port == Config.DRONE_PORT) StandInAircraft.serve(config.sendPort, deviceId)
        socketService.open()
        workers = listOf(
            worker("read") {
                val message = socketService.receiveMsg()
                if (message == null) {
                    // Nothing could be read (no socket, or a bad packet): wait before the next try.
                    Thread.sleep(READ_RETRY_MS)
                    return@worker
                }
                val msg = messageProcessor.transformResponseMsg(message) ?: return@worker
                heartbeatProcessor?.handleRead(msg)?.let { messageProcessor.handleRead(it) }
            },
            worker("heartbeat") {
                heartbeatProcessor?.getHeartMsg()?.let { heart -> heart.ixtetoMessage?.let { socketService.sendMsg(it, heart) } }
                Thread.sleep(HEARTBEAT_INTERVAL_MS)
            },
            worker("timeout") {
                Thread.sleep(messageProcessor.timeoutCheck())
            },
        )
        SDKLog.i(TAG, "[open] device=$deviceId type=$type")
    }

    @Synchronized
    fun close() {
        if (!running) return
        running = false
        socketService.close()
        workers.forEach { it.interrupt() }
        workers = emptyList()
        heartbeatProcessor?.doInactive()
        messageProcessor.doInactive()
        SDKLog.i(TAG, "[close] device=$deviceId type=$type")
    }

    private fun worker(name: String, step: () -> Unit) = Thread({
        while (running) {
            try {
                step()
            } catch (e: InterruptedException) {
                return@Thread
            } catch (e: Exception) {
                SDKLog.e(TAG, "[$name] device=$deviceId ${e.message}")
            }
        }
    }, "ProtoDispatcher-$name-$deviceId").apply {
        isDaemon = true
        start()
    }

    private companion object {
        const val TAG = "MSDK_PROTO"
        const val HEARTBEAT_INTERVAL_MS = 1000L
        const val READ_RETRY_MS = 200L
    }
}
