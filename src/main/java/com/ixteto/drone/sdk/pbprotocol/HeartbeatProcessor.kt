/*
 * Tracks from incoming messages whether one device is connected, and reports changes to an
 * IProtoConnectListener: code 1 on connecting, code 2 when the heartbeat timer runs out, and code
 * 3 from doInactive. Once doActive has been called, handleRead reports the first message of a
 * DEV_DRONE device as a connection and restarts a ten-second main-thread timer for each message
 * after that. If no message arrives in time, timeoutRunnable clears hasConnected and reports code
 * 2. doInactive stops the timer and blocks tracking until doActive is called again.
 */
package com.ixteto.drone.sdk.pbprotocol

import android.os.Handler
import android.os.Looper
import ixteto.protocol.MessageTypeOuterClass
import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.constants.Constants
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.IProtoConnectListener
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg

class HeartbeatProcessor(val deviceId: Int, val type: Type) {

    private var mConnectListener: IProtoConnectListener? = null
    /**
     * Null until doActive or doInactive is first called; handleRead treats null the same as false.
     */
    private var mActiveStatus: Boolean? = null

    private val heartPhone = MessageTypeOuterClass.MessageType.HEARTBEAT_PHONE.number

    /**
     * Bound to the main looper, so timeoutRunnable and its code 2 callback run on the main thread,
     * whichever thread restarts the timer.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "MSDK_PROTO"
        private const val CLASS_NAME = "HeartbeatProcessor"
        const val TIMEOUT_DRONE = 10 * 1000L//检查连接时间间隔
    }

    /**
     * Makes code 1 fire only on the change from false to true; the timeout and doInactive set it
     * back to false so that the next message reports a connection again.
     */
    private var hasConnected = false
    //心跳超时检测断开
    private val timeoutRunnable = Runnable {
        hasConnected = false
        mConnectListener?.onConnectChanged(2, deviceId, null)
        SDKLog.i(TAG, "HeartbeatProcessor [DISCONNECT-Called] [$deviceId]")
    }

    fun resetTimerChecker() {
        if (!hasConnected) {
            hasConnected = true
            mConnectListener?.onConnectChanged(1, deviceId, null)
            SDKLog.e(TAG, "HeartbeatProcessor DeviceManager 2 [CONNECTED-Called] [$deviceId]")
        }
        // Removing before posting leaves at most one pending timeout, so each call moves the
        // deadline to ten seconds after the latest message. For example, messages at 0 s and 7 s
        // make the timeout fire at 17 s.
        mHandler.removeCallbacks(timeoutRunnable)
        mHandler.postDelayed(timeoutRunnable, TIMEOUT_DRONE)
    }

    private fun cancelTimer() {
        mHandler.removeCallbacks(timeoutRunnable)
    }

    fun setConnectStateListener(listener: IProtoConnectListener) {
        this.mConnectListener = listener
    }

    fun removeConnectStateListener() {
        this.mConnectListener = null
    }

    /**
     * 当前设备已激活，允许消息接收与发送
     */
    fun doActive() {
        if (type == Type.DEV_DRONE) {
            SDKLog.i("NetDeviceSetManager", "HeartbeatProcess id :$deviceId doActive...")
        }
        mActiveStatus = true
    }

    /**
     * 当前设备需要不活动，不允许接收消息和发送消息
     */
    fun doInactive() {
        // Code 3 is reported before the flags are cleared, even if the device never connected.
        allToOffline()
        cancelTimer()
        hasConnected = false

        mActiveStatus = false
        if (type == Type.DEV_DRONE) {
            SDKLog.i("NetDeviceSetManager", "HeartbeatProcess id :$deviceId doInactive !!!...")
        }
    }

    /**
     * 当前设备已断开连接
     */
    private fun allToOffline() {
        mConnectListener?.onConnectChanged(3, deviceId, null)
    }

    fun getHeartMsg(): BaseProtoMsg? {
        // Remote-controller devices get no heartbeat message, so callers must handle null.
        if (type == Type.DEV_REMOTER) {
            return null
        }
        val sequence = Constants.getSequence()
        return BaseProtoMsg.obtainHeartMsg().apply {
            targetDeviceId = deviceId
            messageSequence = sequence
        }
    }

    /**
     * 解析处理
     */
    fun handleRead(data: BaseProtoMsg): BaseProtoMsg? {
        if (LogCfg.DEBUG) {
            SDKLog.i(TAG, "HeartbeatProcessor[heartBeatProcess] activeStatus = $mActiveStatus type=$type BaseProtoMsg $data")
        }
        // This differs from resetTimerChecker only in passing the message to the listener when it
        // is a HEARTBEAT_PHONE. resetTimerChecker then finds hasConnected true and only
        // reschedules the timer.
        if (mActiveStatus == true && type == Type.DEV_DRONE) {
            if (!hasConnected) {
                hasConnected = true
                mConnectListener?.onConnectChanged(
                    1,
                    deviceId,
                    if (data.msgType == heartPhone) data else null
                )
                SDKLog.i(TAG, "HeartbeatProcessor 1 [CONNECTED-Called] [$deviceId]")
            }
            resetTimerChecker()
        }
        // Phone heartbeats are consumed here. Any other message is returned for further handling,
        // even when the device is inactive.
        if (data.msgType == heartPhone) {
            return null
        }
        return data
    }

}
