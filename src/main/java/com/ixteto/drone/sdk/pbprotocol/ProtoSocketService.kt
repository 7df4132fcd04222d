/*
 * Exchanges protobuf IxtetoMessage datagrams over one UDP socket with a fixed remote address.
 * open() creates the socket and decides from SDKConfig.isSingle() and the device type whether to
 * bind the local port. receiveMsg() blocks in readPacket(), copies the datagram and parses it, and
 * filters message ids on two local ports. sendMsg() serializes the message to the current send
 * port, retries on I/O errors and throttles logs for two message types. open() must run before
 * sending or receiving, and every call after close() is skipped until open() runs again.
 */
package com.ixteto.drone.sdk.pbprotocol

import android.os.SystemClock

import ixteto.protocol.IxtetoMessageOuterClass
import ixteto.protocol.MessageTypeOuterClass.MessageType

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.statistics.StatisticsUtils
import com.google.protobuf.InvalidProtocolBufferException

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProtoSocketService(
    private val address: String,
    //本地端口
    private val port: Int,
    private val sendPort: Int,
    byteBufferLen: Int, val type: Type
) {
    /**
     * Null until open() assigns it and again after close(); every use goes through ?. so calls are
     * skipped while it is null.
     */
    private var mSocket: DatagramSocket? = null
    /**
     * One buffer reused by every receive; a datagram longer than byteBufferLen is cut to that
     * length by DatagramSocket.receive.
     */
    private var mReceiveBuffer: ByteArray
    private var logPre: String = ""
    /**
     * heartTime/heartCount drive logHeartbeat and rcTime/rcCount drive logDebugCommand: each pair
     * holds the start of the current log window and the sends counted in it.
     */
    private var heartTime: Long = 0
    private var heartCount = 0
    private var rcTime: Long = 0
    private var rcCount = 0
    /**
     * sendMsgAsync launches its sends on this scope, on the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Starts as sendPort; updateSendPort replaces it, and the next sendMsg uses the new value.
     */
    private var mSendPort = sendPort

    init {
        mReceiveBuffer = ByteArray(byteBufferLen)
    }

    fun open() {
        try {
            // DatagramSocket(null) creates an unbound socket, so reuseAddress can be set before
            // any bind, where it takes effect.
            mSocket = DatagramSocket(null).apply {
                broadcast = true
                reuseAddress = true
            }
            logPre = "[address=${address},port=${port},sendPort=${mSendPort}]"
            // Single mode always binds the local port; otherwise drone sockets and the remote
            // socket on 18020 stay unbound, and Java binds them to an ephemeral port on first use.
            if (SDKConfig.isSingle()) {
                mSocket?.bind(InetSocketAddress(port))
                SDKLog.i("MSDK_PROTO", "[ProtoSocketService][bind] $logPre")
            } else if (type == Type.DEV_REMOTER && port == 18020) {
                //不绑定 18020
            } else if (type == Type.DEV_DRONE && port == Config.UPGRADE_DRONE_PORT) {
                //不绑定升级端口
            } else if (type == Type.DEV_DRONE) {
                //不绑定端口
            } else {
                //绑定
                mSocket?.bind(InetSocketAddress(port))
                SDKLog.i("MSDK_PROTO", "[ProtoSocketService][bind] $logPre")
            }
        } catch (e: SocketException) {
            SDKLog.e("MSDK_PROTO_ERROR", "[ProtoSocketService][open] $logPre, error:${e.message}")
        }
    }

    fun isRC() = type == Type.DEV_REMOTER

    fun isDrone() = type == Type.DEV_DRONE

    fun close() {
        // Closing makes a receive blocked in readPacket throw, which is logged there and returns
        // null.
        mSocket?.close()
        mSocket = null
    }

    fun updateSendPort(port: Int) {
        mSendPort = port
        SDKLog.i("MSDK_PROTO", "[ProtoSocketService] updatePort=$port")
        logPre = "[address=${address},port=${this.port},sendPort=${mSendPort}]"
    }

    /**
     * 接收数据
     */
    private fun readPacket(): ByteArray? {
        // A fresh packet over the shared buffer each call; receive sets its length to the size of
        // the datagram.
        val packet = DatagramPacket(mReceiveBuffer, mReceiveBuffer.size)
        try {
            mSocket?.receive(packet)
        } catch (e: IOException) {
            SDKLog.e("MSDK_PROTO_ERROR", "[ProtoSocketService][readPacket] $logPre, error:${e.message}")
            return null
        }
        // Only size bytes are copied, so the result does not share the buffer that the next
        // receive overwrites; a zero-length datagram gives null.
        val size = packet.length
        var byteRead: ByteArray? = null
        if (size > 0) {
            byteRead = ByteArray(size)
            System.arraycopy(packet.data, 0, byteRead, 0, size)
        }
        return byteRead
    }

    /**
     * Returns null on a read error, an empty datagram, a parse failure or a filtered-out message
     * id.
     */
    fun receiveMsg(): IxtetoMessageOuterClass.IxtetoMessage? {
        val readBytes = readPacket()
        if (readBytes != null) {
            readBytes.let {
                try {
                    val parseFrom = IxtetoMessageOuterClass.IxtetoMessage.parseFrom(readBytes)
                    //接口18182、18123 接收通知
                    if (port == 18182 || port == 18123) {
                        // On these two local ports only the listed notification ids are returned;
                        // any other id is dropped and logged only in debug builds.
                        when (parseFrom.headData.messageId.number) {
                            MessageType.RC_LED_LIGHT_SWITCH_MSG_VALUE
                            , MessageType.RC_ROCKER_SWITCH_MSG_VALUE
                            , MessageType.AIRLINK_SOFT_ENABLE_SWITCH_MSG_VALUE
                            , MessageType.RC_MODE_SWITCH_MSG_VALUE
                            , MessageType.RC_HIDDEN_INFO_NTFY_MSG_VALUE
                            , MessageType.NEST_CONTROL_PAGE_HEARTBEAT_MSG_VALUE -> {
                                return parseFrom
                            }
                            else -> {
                                if (LogCfg.DEBUG) {
                                    SDKLog.e("MSDK_PROTO_ERROR", "[ProtoSocketService][receiveMsg] not process ${parseFrom.headData.messageId.number} ${parseFrom.headData.messageId}")
                                }
                            }
                        }
                    } else {
                        return parseFrom
                    }
                } catch (e: InvalidProtocolBufferException) {
                    SDKLog.e(
                        "MSDK_PROTO_ERROR",
                        "[ProtoSocketService][receiveMsg] $logPre, readBytes=${readBytes.contentToString()},error:${e.message}"
                    )
                }
            }
        }
        return null
    }


    fun sendMsgAsync(msg: IxtetoMessageOuterClass.IxtetoMessage, baseProtoMsg: BaseProtoMsg?, retryCount: Int = 5, callback: (Boolean) -> Unit) {
        coroutineScope.launch {
            // The callback gets true before sendMsg runs, so it reports only that the send was
            // launched.
            callback.invoke(true)
            sendMsg(msg, baseProtoMsg, retryCount)
        }
    }

    /**
     * 发送数据
     */
    fun sendMsg(msg: IxtetoMessageOuterClass.IxtetoMessage, baseProtoMsg: BaseProtoMsg?, retryCount: Int = 5) {
        var realSendPort = mSendPort
        // Example: a message that ATKeyUtils.isSingleATServiceMsg accepts goes to 18240 whatever
        // mSendPort is; a null baseProtoMsg passes null for both types.
        if (ATKeyUtils.isSingleATServiceMsg(baseProtoMsg?.msgType, baseProtoMsg?.parameterType)) {
            //ATKey 单独发送
            realSendPort = 18240
        }
        // InetAddress.getByName runs outside the try, so an UnknownHostException reaches the
        // caller and is not retried.
        val packet =
            DatagramPacket(msg.toByteArray(), msg.toByteArray().size, InetAddress.getByName(address), realSendPort)
        try {
            mSocket?.send(packet)
            if (baseProtoMsg?.msgType == 589840) {
                logDebugCommand(baseProtoMsg)
            } else if (baseProtoMsg?.msgType == 5) {
                logHeartbeat(baseProtoMsg)
            } else {
                SDKLog.i(
                    "MSDK_PROTO",
                    "[ProtoSocketService][sendMsg-success packet_size=${packet.length}]  $logPre realSendPort=${realSendPort}, msg=${baseProtoMsg}"
                )
            }
            // Counted only when send returned without an exception.
            StatisticsUtils.get().sendSuccess(baseProtoMsg, isRC())
        } catch (e: IOException) {
            //重试机制
            if (retryCount > 0) {
                CoroutineScope(Dispatchers.IO).launch {
                    delay(2000)
                    sendMsg(msg, baseProtoMsg, retryCount - 1)
                }
            } else {
                SDKLog.e(
                    "MSDK_PROTO_ERROR",
                    "[ProtoSocketService][sendMsg] $logPre, msg=${msg.headData},error: ${e.message} ${baseProtoMsg}"
                )
                baseProtoMsg?.msgMonitor?.onFailed(baseProtoMsg, IxtetoStatusCode.RESPONSE_SEND_ERROR.code)
            }
        }
    }


    //消息类型 5 每5秒记录一次日志
    private fun logHeartbeat(msg: BaseProtoMsg?) {
        // The count includes this send; once more than 5000 ms have passed since the last line,
        // one line is logged with the count and the count is reset.
        heartCount++
        if (SystemClock.elapsedRealtime() - heartTime > 5000) {
            heartTime = SystemClock.elapsedRealtime()
            SDKLog.i(
                "MSDK_PROTO",
                "[ProtoSocketService][sendMsg-success] (count=$heartCount) $logPre, msg=${msg}"
            )
            heartCount = 0
        }
    }

    /**
     * 消息类型 589840 每5秒记录一次日志
     */
    private fun logDebugCommand(msg: BaseProtoMsg?) {
        // Same throttling as logHeartbeat, using its own window time and count.
        rcCount++
        if (SystemClock.elapsedRealtime() - rcTime > 5000) {
            rcTime = SystemClock.elapsedRealtime()
            SDKLog.i(
                "MSDK_PROTO",
                "[ProtoSocketService][sendMsg-success] (count=$rcCount) $logPre, msg=${msg}"
            )
            rcCount = 0
        }
    }

    companion object
}
