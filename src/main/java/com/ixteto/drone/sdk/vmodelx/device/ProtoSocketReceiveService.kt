/*
 * Receives UDP datagrams on a local port, parses each one as an IxtetoMessage protobuf, turns its
 * header into a BaseProtoMsg and hands it to DeviceManager. init stores the business type, opens
 * the socket and starts two worker threads that share mRecvMsgBuffer. The receive thread blocks on
 * the socket and queues each parsed message. The dispatch thread takes messages from the queue and
 * routes them to the upgrade or common handler, depending on bizType. close shuts the socket first
 * so a blocked receive returns, then stops and joins both threads.
 */
package com.ixteto.drone.sdk.vmodelx.device

import android.os.SystemClock
import android.util.Log

import ixteto.protocol.IxtetoMessageOuterClass

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.HeaderType
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.google.protobuf.InvalidProtocolBufferException

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException
import java.util.Arrays
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 自研proto的接收报文Service
 *
 */

class ProtoSocketReceiveService {
    val scope = CoroutineScope(Dispatchers.IO)
    private var address: String? = null

    private var port: Int? = null

    private var mSocket: DatagramSocket? = null

    /**
     * Reused for every datagram by the receive thread. A datagram longer than 8192 bytes is cut to
     * the buffer size by DatagramPacket, and the rest is lost.
     */
    private var mReceiveBuffer = ByteArray(8192)

    /**
     * Read by the dispatch thread to choose a handler, so it is set in init before any thread
     * starts.
     */
    private var bizType = ReceiveBizType.COMMON //业务类型 :通用、升级，由于升级的socket报文上报频率高，因此采用独立的线程处理

    /**
     * Prefix for log messages, filled in by open.
     */
    private var logPre = ""

    /**
     * Unbounded hand-off queue from the receive thread to the dispatch thread, so offer never
     * rejects a message.
     */
    private val mRecvMsgBuffer: LinkedBlockingQueue<IxtetoMessageOuterClass.IxtetoMessage> =
        LinkedBlockingQueue()


    /**
     * Holds the two worker threads started by init and emptied by close.
     */
    private val mMessageThreads: MutableList<MessageProcessThread?> =
        mutableListOf()


    /**
     * Order matters: bizType and the socket must be ready before the threads start. open only logs
     * a SocketException, so the threads are started even when opening failed.
     */
    fun init(address: String, port: Int, type: ReceiveBizType) {
        bizType = type
        open(address, port)
        mMessageThreads.add(
            MessageProcessThread(RECEIVE_MESSAGE_THREAD) //receive
        )
        mMessageThreads.add(
            MessageProcessThread(
                DISPATCH_MESSAGE_THREAD, //distribute
            )
        )
        for (thread in mMessageThreads) {
            SDKLog.i(
                TAG,
                "$CLASS_NAME[init bizType=$bizType] thread start name ${thread!!.name}"
            )
            thread.start()
        }
    }


    /**
     * The address is only stored and logged; the socket binds to the wildcard address on the given
     * port.
     */
    fun open(address: String, port: Int) {
        this.address = address
        this.port = port
        try {
            // The socket is created unbound so that reuseAddress can take effect, because it must
            // be set before bind.
            mSocket = DatagramSocket(null).apply {
                broadcast = true
                reuseAddress = true
            }
            logPre = "[address=$address,port=$port]"
            mSocket!!.bind(InetSocketAddress(port))
            // Asks for double the default receive buffer, for example 65536 becomes 131072, to
            // absorb bursts; the OS may cap the value it actually grants.
            mSocket!!.receiveBufferSize = 2 * mSocket!!.receiveBufferSize
            SDKLog.i(
                TAG, "$CLASS_NAME[open] $logPre [socket buffer size="
                        + mSocket!!.receiveBufferSize + "]"
            )
        } catch (e: SocketException) {
            SDKLog.e(
                ERROR_TAG,
                "$CLASS_NAME[open] $logPre, error:" + e.message
            )
        }
    }


    /**
     * Closing the socket makes a blocked receive throw, so readPacket returns null and the receive
     * loop can see mRunning is false. Must not be called from one of the worker threads, because
     * join on the current thread never returns.
     */
    fun close() {
        mSocket?.run {
            close()
        }
        mSocket = null
        for (thread in mMessageThreads) {
            thread!!.cancel()
            stopThread(thread)
        }
        mMessageThreads.clear()
    }


    /**
     * interrupt wakes the dispatch thread out of its queue poll; join then waits for the run loop
     * to exit.
     */
    private fun stopThread(thread: Thread) {
        try {
            thread.interrupt()
        } catch (ex: Exception) {
            SDKLog.e(
                TAG,
                "$CLASS_NAME[stopThread]interrupt exception: " + ex.message
            )
        }
        try {
            thread.join()
        } catch (ex: Exception) {
            SDKLog.e(
                TAG,
                "$CLASS_NAME[stopThread]join exception: " + ex.message
            )
        }
    }


    /**
     * Returns a copy of the datagram payload, or null when there is no socket, receive fails, or
     * the datagram is empty.
     */
    private fun readPacket(): ByteArray? {
        val packet =
            DatagramPacket(mReceiveBuffer, mReceiveBuffer.size)
        try {
            val socket = mSocket ?: return null
            socket.receive(packet)
        } catch (e: IOException) {
            SDKLog.e(
                ERROR_TAG,
                "$CLASS_NAME[readPacket] $logPre, error:" + e.message
            )
            return null
        }
        val readLen = packet.length
        if (LogCfg.DEBUG) {
            SDKLog.e(
                TAG,
                "$CLASS_NAME[readPacket] readLen=$readLen"
            )
        }
        var readBytes: ByteArray? = null
        if (readLen > 0) {
            // The copy is exactly readLen bytes long. Parsing the shared buffer directly would
            // pick up stale bytes: a 100-byte packet after a 300-byte one leaves bytes 100 to 299
            // from the older packet.
            readBytes = ByteArray(readLen)
            System.arraycopy(packet.data, 0, readBytes, 0, readLen)
        }
        return readBytes
    }


    /**
     * 获取对象
     */
    private fun receiveMsg(): IxtetoMessageOuterClass.IxtetoMessage? {
        // Measures how long the blocking read took, for debug logging only.
        val startTime = SystemClock.elapsedRealtime()
        val readBytes = readPacket()
        if (LogCfg.DEBUG) {
            SDKLog.d(
                TAG,
                "$CLASS_NAME[Packet-read spend=" + (SystemClock.elapsedRealtime() - startTime)
            )
        }
        if (null != readBytes) {
            // A payload that is not a valid IxtetoMessage is logged with its raw bytes and dropped
            // by returning null.
            return try {
                val messageFromServer =
                    IxtetoMessageOuterClass.IxtetoMessage.parseFrom(readBytes)
                if (LogCfg.DEBUG) {
                    SDKLog.i(
                        TAG,
                        "$CLASS_NAME[readPacket-+ ${readBytes.size}] message_id=${messageFromServer.headData.messageId}"
                    )
                }
                messageFromServer
            } catch (e: InvalidProtocolBufferException) {
                SDKLog.e(
                    ERROR_TAG,
                    "$CLASS_NAME[receiveMsg] $logPre, readBytes=" + Arrays.toString(readBytes) + ", error:" + e.message
                )
                null
            }
        } else {
            if (LogCfg.DEBUG) {
                SDKLog.i(
                    TAG,
                    "$CLASS_NAME[readPacket--] readBytes is null"
                )
            }
        }
        return null
    }

    /**
     * 接口返回参数转换为SDK内部参数
     */
    private fun transformResponseMsg(msgFromServer: Any?): BaseProtoMsg? {
        var dispatchMsg: BaseProtoMsg? = null
        // Anything other than an IxtetoMessage with head data yields null and is not dispatched.
        if (msgFromServer is IxtetoMessageOuterClass.IxtetoMessage && msgFromServer.hasHeadData()) {
            try {
                val headData =
                    msgFromServer.headData
                // The BaseProtoMsg is keyed by the numeric value of the header's messageId enum.
                dispatchMsg = BaseProtoMsg(
                    headData.messageId.number
                )
                // The header's sourceId becomes targetDeviceId and its deviceId becomes
                // sourceDeviceId.
                dispatchMsg.targetDeviceId = headData.sourceId
                dispatchMsg.sourceDeviceId = headData.deviceId
                dispatchMsg.headType = HeaderType.findEnum(headData.headType)
                dispatchMsg.version = headData.version
                dispatchMsg.componentId = headData.componentId
                dispatchMsg.subComponentId = headData.subComponentId
                dispatchMsg.token = headData.token
                dispatchMsg.messageSequence = headData.messageSequence
                dispatchMsg.timeStamp = headData.timeStamp
                // The whole parsed message is attached so handlers can read its payload, not just
                // the header fields.
                dispatchMsg.ixtetoMessage = msgFromServer
                dispatchMsg.totalPiece = headData.totalPiece
                dispatchMsg.curPiece = headData.curPiece
            } catch (e: Exception) {
                dispatchMsg = null
                SDKLog.e(
                    ERROR_TAG,
                    "$CLASS_NAME transformResponseMsg error:${
                        Log.getStackTraceString(e)
                    }"
                )
            }
        }
        return dispatchMsg
    }

    /**
     * Socket接收
     */
    private fun recvProtoSocketData() {
        // Performs one receive iteration. Exceptions are caught so that the thread's loop keeps
        // running.
        try {
            if (LogCfg.DEBUG) {
                SDKLog.w(
                    TAG,
                    "$CLASS_NAME[Packet-read start] =(" + mRecvMsgBuffer.size + ")"
                )
            }
            receiveMsg()?.let {
                mRecvMsgBuffer.offer(it)
            }
            if (LogCfg.DEBUG) {
                SDKLog.w(
                    TAG,
                    "$CLASS_NAME[Packet-read end] =(" + mRecvMsgBuffer.size + ")"
                )
            }
        } catch (e: Exception) {
            SDKLog.e(
                ERROR_TAG,
                "$CLASS_NAME error in recvProtoSocketData(): " + Log.getStackTraceString(e)
            )
        }
    }

    /**
     * 解析
     */
    private fun processBaseProtoMsg() {
        try {
            // The 200 ms timeout makes the loop re-check mRunning even with no traffic. The
            // InterruptedException raised by close is caught below.
            val proto = mRecvMsgBuffer.poll(200, TimeUnit.MILLISECONDS)
            if (LogCfg.DEBUG) {
                SDKLog.e(
                    TAG,
                    "$CLASS_NAME[Packet-dispatch start] = (" + mRecvMsgBuffer.size + "), " + (proto == null)
                )
            }
            if (null != proto) {
                transformResponseMsg(proto)?.also {
                    // Upgrade traffic goes to its own DeviceManager entry point; every other
                    // bizType uses the common one.
                    if (bizType == ReceiveBizType.UPGRADE) {
                        DeviceManager.get().dispatchUpgradeBaseProtoMsg(msg = it)
                    } else {
                        DeviceManager.get().dispatchBaseProtoMsg(msg = it)
                    }
                }
            }
            if (LogCfg.DEBUG) {
                SDKLog.e(
                    TAG,
                    "$CLASS_NAME[Packet-dispatch end] =(" + mRecvMsgBuffer.size + ")"
                )
            }
        } catch (e: Exception) {
            SDKLog.e(
                ERROR_TAG,
                "$CLASS_NAME error in processBaseProtoMsg(): " + Log.getStackTraceString(e)
            )
        }
    }

    /**
     * The tag names the thread and also selects its role in run. A tag that matches neither
     * constant makes run loop without doing any work.
     */
    inner class MessageProcessThread(
        val tag: String,
        private var mRunning: Boolean = true
    ) :
        Thread(tag) {

        init {
            SDKLog.d(
                TAG,
                "${CLASS_NAME}Create-thread [type=DEV_DRONE][deviceId=allDrone][tag=$tag][Address=${address}:$port]"
            )
        }

        /**
         * Only stops the loop after the current iteration returns; close also closes the socket
         * and interrupts the thread so that a blocked iteration ends.
         */
        fun cancel() {
            mRunning = false
        }

        override fun run() {
            while (mRunning) {
                if (RECEIVE_MESSAGE_THREAD == tag) {
                    recvProtoSocketData()
                } else if (DISPATCH_MESSAGE_THREAD == tag) {
                    processBaseProtoMsg()
                }
            }
        }
    }


    /**
     * The two thread constants serve as both thread names and role selectors in
     * MessageProcessThread.run.
     */
    companion object {
        private const val TAG = "ProtoSocketReceiveService"

        private const val CLASS_NAME = "[ProtoSocketReceiveService]"

        private const val ERROR_TAG = "MSDK_PROTO_ERROR"

        private const val RECEIVE_MESSAGE_THREAD = "RECEIVE_MESSAGE_THREAD"

        private const val DISPATCH_MESSAGE_THREAD = "DISPATCH_MESSAGE_THREAD"
    }
}
