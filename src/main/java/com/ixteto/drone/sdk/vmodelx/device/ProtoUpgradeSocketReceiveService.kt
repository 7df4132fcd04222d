/*
 * Receives UDP datagrams on one local port and hands each valid one to DeviceManager as a
 * BaseProtoMsg. open binds the socket, then init starts a receive thread and a dispatch thread
 * that share an unbounded queue. The receive thread blocks on the socket, copies each datagram,
 * parses it with IxtetoMessage.parseFrom and queues it. The dispatch thread polls that queue,
 * turns the header into a BaseProtoMsg and dispatches it. close stops both threads by closing the
 * socket first, so a blocked receive returns, then cancelling, interrupting and joining each
 * thread.
 */
package com.ixteto.drone.sdk.vmodelx.device

import android.os.SystemClock
import android.util.Log
import ixteto.protocol.IxtetoMessageOuterClass.IxtetoMessage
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
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Listens for UDP datagrams on one port. A receive thread parses each datagram into an
 * IxtetoMessage and queues it, and a dispatch thread hands it to DeviceManager as a BaseProtoMsg,
 * so slow dispatching never blocks the socket.
 */
class ProtoUpgradeSocketReceiveService private constructor() {
    val scope = CoroutineScope(Dispatchers.IO)

    companion object {
        private const val TAG = "ProtoUpgradeSocketReceiveService"
        private const val CLASS_NAME = "[ProtoUpgradeSocketReceiveService]"

        private const val ERROR_TAG = "MSDK_PROTO_ERROR"
        private const val RECEIVE_MESSAGE_THREAD = "UPGRADE_RECEIVE_MESSAGE_THREAD"
        private const val DISPATCH_MESSAGE_THREAD = "UPGRADE_DISPATCH_MESSAGE_THREAD"

        val instance: ProtoUpgradeSocketReceiveService
            get() = Holder.instance
    }

    /*
     * Use holder to init singleton in safe mode
     */
    object Holder {
        /**
         * Built when Holder is first loaded, which the JVM does once, so every caller of instance
         * shares this object, its socket and its threads.
         */
        val instance = ProtoUpgradeSocketReceiveService()
    }

    /**
     * Used in log text only; open binds to the port on all local addresses, not to this address.
     */
    private var address: String? = null
    private var port: Int? = null

    private var mSocket: DatagramSocket? = null
    /**
     * Reused for every read by the receive thread alone; readPacket copies the bytes out before
     * the next receive overwrites them. DatagramSocket discards the part of a datagram beyond 8192
     * bytes.
     */
    private var mReceiveBuffer = ByteArray(8192)
    private var logPre = ""

    /**
     * Hand-off between the two threads: filled by recvProtoSocketData and drained in arrival order
     * by processBaseProtoMsg. It has no capacity limit, so offer always succeeds.
     */
    private val mRecvMsgBuffer = LinkedBlockingQueue<IxtetoMessage>()
    private val mMessageThreads = ArrayList<MessageProcessThread>()

    /**
     * One worker loop whose role is picked by tag. Each pass runs a single receive step or a
     * single dispatch step, and mRunning is checked again only between passes, so cancel takes
     * effect once the current step returns.
     */
    inner class MessageProcessThread(val tag: String, private var mRunning: Boolean = true): Thread(tag) {

        init {
            SDKLog.d(
                TAG, "$CLASS_NAME Create-thread [type=DEV_DRONE][deviceId=allDrone]" +
                        "[tag=$tag][Address=$address:$port]"
            )
        }

        fun cancel() {
            mRunning = false
        }

        override fun run() {
            while (mRunning) {
                when (tag) {
                    RECEIVE_MESSAGE_THREAD -> {
                        recvProtoSocketData()
                    }
                    DISPATCH_MESSAGE_THREAD -> {
                        processBaseProtoMsg()
                    }
                }
            }
        }
    }

    /**
     * Opens the socket before starting the threads, so the receive thread finds mSocket already
     * set. The threads are started even when open has logged a failure.
     */
    fun init(address: String, port: Int) {
        open(address, port)

        mMessageThreads.apply {
            add(MessageProcessThread(RECEIVE_MESSAGE_THREAD))
            add(MessageProcessThread(DISPATCH_MESSAGE_THREAD))
        }

        mMessageThreads.forEach {
            SDKLog.i(TAG, "$CLASS_NAME[init] thread start name ${it.name}")
            it.start()
        }
    }

    /**
     * The socket is created unbound with DatagramSocket(null) so reuseAddress can be set before
     * bind, which is when that option takes effect. bind uses InetSocketAddress(port), the
     * wildcard address. A SocketException is logged and not rethrown.
     */
    fun open(address: String, port: Int) {
        this.address = address
        this.port = port

        try {
            mSocket = DatagramSocket(null).apply {
                broadcast = true
            }
            mSocket?.reuseAddress = true
            mSocket?.bind(InetSocketAddress(port))
            logPre = "[address=$address,port=$port]"
            SDKLog.i(TAG, "$CLASS_NAME[open] $logPre [socket buffer size=${mSocket?.receiveBufferSize}]")
        } catch(e: SocketException) {
            SDKLog.e(ERROR_TAG, "$CLASS_NAME[open] $logPre, error:${e.message}")
        }
    }

    /**
     * Closing the socket first makes a receive thread blocked in socket.receive throw, so
     * readPacket returns null and the loop can come round to see mRunning cleared. With mSocket
     * null, later reads return null at once. Each thread is then cancelled and joined before the
     * list is cleared.
     */
    fun close() {
        mSocket?.close()
        mSocket = null

        mMessageThreads.forEach {
            it.cancel()
            stopThread(it)
        }
        mMessageThreads.clear()
    }

    /**
     * interrupt wakes the dispatch thread out of its 200 ms poll. join then waits with no timeout,
     * so close blocks until the thread's current step ends. A failure of either call is logged,
     * not rethrown.
     */
    private fun stopThread(thread: Thread) {
        try {
            thread.interrupt()
        } catch (e: Exception) {
            SDKLog.e(TAG, "$CLASS_NAME[stopThread]interrupt exception: ${e.message}")
        }
        try {
            thread.join()
        } catch (e: Exception) {
            SDKLog.e(TAG, "$CLASS_NAME[stopThread]join exception: ${e.message}")
        }
    }

    /**
     * Blocks until one datagram arrives and returns exactly its bytes; a 300-byte datagram, for
     * example, yields a new 300-byte array copied from mReceiveBuffer. Returns null when no socket
     * is open, when receive throws (including when close shuts the socket) or when the datagram is
     * empty.
     */
    private fun readPacket(): ByteArray? {
        val recvPacket = DatagramPacket(mReceiveBuffer, mReceiveBuffer.size)
        try {
            val socket = mSocket ?: return null
            socket.receive(recvPacket)
        } catch (e: IOException) {
            SDKLog.e(ERROR_TAG, "$CLASS_NAME[readPacket] $logPre, error:${e.message}")
            return null
        }

        val readLen = recvPacket.length
        if (LogCfg.DEBUG) {
            SDKLog.e(TAG, "$CLASS_NAME[readPacket] readLen=$readLen")
        }
        if (readLen > 0) {
            val socketMsg = ByteArray(readLen)
            System.arraycopy(recvPacket.data, 0, socketMsg, 0, readLen)
            return socketMsg
        }
        return null
    }

    /**
     * Returns null when nothing was read or the bytes are not a valid IxtetoMessage; the rejected
     * bytes are logged in full.
     */
    private fun receiveMsg(): IxtetoMessage? {
        val recvPktStart = SystemClock.elapsedRealtime()
        val readBytes = readPacket()
        if (LogCfg.DEBUG) {
            val recvPktSpend = SystemClock.elapsedRealtime() - recvPktStart
            SDKLog.d(TAG, "$CLASS_NAME[Packet-read spend=$recvPktSpend")
        }

        return if (readBytes != null) {
            try {
                val ixtetoMessage = IxtetoMessage.parseFrom(readBytes)
                if (LogCfg.DEBUG) {
                    SDKLog.i(TAG, "$CLASS_NAME[readPacket-+ ${readBytes.size}]" +
                            " message_id=${ixtetoMessage.headData.messageId}")
                }
                ixtetoMessage
            } catch (e: InvalidProtocolBufferException) {
                SDKLog.e(ERROR_TAG, "$CLASS_NAME[receiveMsg] $logPre, readBytes=${readBytes.contentToString()}," +
                        " error:${e.message}")
                null
            }

        } else {
            if (LogCfg.DEBUG) {
                SDKLog.i(TAG, "$CLASS_NAME[readPacket--] readBytes is null")
            }
            null
        }
    }

    /**
     * Returns null unless data is an IxtetoMessage with head data. The header's sourceId becomes
     * targetDeviceId and its deviceId becomes sourceDeviceId.
     */
    private fun transformResponseMsg(data: Any?): BaseProtoMsg? {
        // Any exception while copying header fields is logged and leaves protoMsg null, so the
        // message is dropped rather than dispatched half-filled.
        var protoMsg: BaseProtoMsg? = null
        if (data is IxtetoMessage && data.hasHeadData()) {
            try {
                val headData = data.headData

                val baseProtoMsg = BaseProtoMsg(headData.messageId.number)
                baseProtoMsg.targetDeviceId = headData.sourceId
                baseProtoMsg.sourceDeviceId = headData.deviceId
                baseProtoMsg.headType = HeaderType.findEnum(headData.headType)
                baseProtoMsg.version = headData.version
                baseProtoMsg.componentId = headData.componentId
                baseProtoMsg.subComponentId = headData.subComponentId
                baseProtoMsg.token = headData.token
                baseProtoMsg.messageSequence = headData.messageSequence
                baseProtoMsg.timeStamp = headData.timeStamp

                // The whole message is attached so receivers can read its body; only header fields
                // are copied into the BaseProtoMsg properties.
                baseProtoMsg.ixtetoMessage = data

                baseProtoMsg.totalPiece = headData.totalPiece
                baseProtoMsg.curPiece = headData.curPiece

                protoMsg = baseProtoMsg
            } catch (e: Exception) {
                e.printStackTrace()
                SDKLog.e(ERROR_TAG, "$CLASS_NAME transformResponseMsg error:${e.message}")
            }
        }

        return protoMsg
    }

    /**
     * Runs one receive step: a parsed message is queued, and a null result is skipped. Exceptions
     * are logged here so the thread's loop keeps running.
     */
    private fun recvProtoSocketData() {
        try {
            if (LogCfg.DEBUG) {
                SDKLog.w(
                    TAG, "$CLASS_NAME[Packet-read start] =(${mRecvMsgBuffer.size})"
                )
            }
            receiveMsg()?.let {
                mRecvMsgBuffer.offer(it)
            }

            if (LogCfg.DEBUG) {
                SDKLog.w(
                    TAG, "$CLASS_NAME[Packet-read end] =(${mRecvMsgBuffer.size})"
                )
            }

        } catch (e: Exception) {
            SDKLog.e(ERROR_TAG, "$CLASS_NAME error in recvProtoSocketData(): ${Log.getStackTraceString(e)}")
        }
    }

    private fun processBaseProtoMsg() {
        try {
            // Waits at most 200 ms and returns null on timeout, so the thread checks mRunning
            // again about five times a second even with no traffic. An interrupt from stopThread
            // throws InterruptedException, which is caught below.
            val message = mRecvMsgBuffer.poll(200, TimeUnit.MILLISECONDS)

            if (LogCfg.DEBUG) {
                SDKLog.e(
                    TAG, "$CLASS_NAME[Packet-dispatch start] =" +
                            " (${mRecvMsgBuffer.size}), ${message == null}"
                )
            }

            if (message != null) {
                val baseProtoMsg = transformResponseMsg(message)
                if (baseProtoMsg != null) {
                    // Dispatch runs on this thread, so a slow handler delays later queued messages
                    // but not socket reads.
                    DeviceManager.get().dispatchUpgradeBaseProtoMsg(baseProtoMsg)
                }
            }

            if (LogCfg.DEBUG) {
                SDKLog.e(
                    TAG, "$CLASS_NAME[Packet-dispatch end] =(${mRecvMsgBuffer.size})"
                )
            }
        } catch (e: Exception) {
            SDKLog.e(ERROR_TAG, "$CLASS_NAME error in processBaseProtoMsg(): ${Log.getStackTraceString(e)}")
        }
    }
}
