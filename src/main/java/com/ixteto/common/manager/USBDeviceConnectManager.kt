/*
 * Routes packets from RCClientDataImpl through its own dataCallback: the two heartbeat commands
 * are handled here, and every other packet, request and raw message is passed on to the registered
 * ILiveDeckParamsListeners. Each "NEST_TYPE_HEARTBEAT" records the reported device type, notifies
 * connect listeners, restarts an 8000 ms timeout on a private HandlerThread and replies with a
 * "NEST_APP_HEARTBEAT" packet carrying remotePack. If that timeout fires, handleMessage falls back
 * to DEVICE_REMOTE, notifies disconnect listeners and resets the control mode to 0. init must run
 * once before heartbeats arrive, because until then handler is null and no timeout is scheduled.
 */
package com.ixteto.common.manager

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.ixteto.IxtetoNet.core.connection.ILiveDeckParamsListener
import com.ixteto.IxtetoNet.core.connection.LiveDeckDataInfo
import com.ixteto.IxtetoNet.core.connection.RCClientDataImpl
import com.ixteto.drone.sdk.log.SDKLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CopyOnWriteArrayList

class USBDeviceConnectManager: Handler.Callback {

    companion object {
        /**
         * The lazy delegate and the Holder object both defer creation until instance is first
         * read.
         */
        val instance: USBDeviceConnectManager by lazy{ Holder.INSTANCE }
        const val TAG = "USBDeviceConnectManager"
        const val CONTROL_MODE_DEFAULT = 0
        const val CONTROL_MODE_REMOTE = 1
        const val DEVICE_REMOTE = "REMOTE"
        const val DEVICE_NEST = "NEST"
    }
    object Holder {
        val INSTANCE = USBDeviceConnectManager()
    }

    private val callbacks = CopyOnWriteArrayList<ILiveDeckParamsListener>()
    private val deviceConnectListeners = CopyOnWriteArrayList<OnDeviceConnectListener>()
    private val heartbeatListeners = CopyOnWriteArrayList<OnHeartbeatChange>()
    private val gson = Gson()
    private var curConnectType = DEVICE_REMOTE
    private val handlerThread = HandlerThread(TAG)
    private var handler: Handler? = null
    private val MSG_TIME_OUT = 1
    /**
     * One instance is reused for every heartbeat reply, so a change made by setControlMode appears
     * in the next reply sent.
     */
    private val remotePack: RemotePack by lazy {
        RemotePack(0)
    }
    /**
     * Reused for every reply; its objectParam is overwritten with remotePack before each send.
     */
    private val headtherPack: LiveDeckDataInfo by lazy {
        LiveDeckDataInfo().apply {
            command = "NEST_APP_HEARTBEAT"
        }
    }

    /**
     * Starting the same HandlerThread a second time throws IllegalThreadStateException, so this
     * may run only once.
     */
    fun init(context: Context) {
        RCClientDataImpl.getInstance().connect()
        RCClientDataImpl.getInstance().setDataCallback(dataCallback)
        handlerThread.start()
        handler = Handler(handlerThread.looper, this)
    }

    var nestHeartbeat: AppHeartbeat? = null

    /**
     * Called by callers and by the timeout path, which passes 0 from the handler thread.
     */
    fun setControlMode(mode: Int) {
        SDKLog.i(TAG, "update control mode :$mode")
        remotePack.controlMode = mode
    }

    /**
     * True only while the last heartbeat reported "NEST" and no timeout has fired since.
     */
    fun isConnectNest(): Boolean {
        return curConnectType == DEVICE_NEST
    }


    /**
     * The contains check skips duplicates, so a listener receives each event once; the same check
     * applies to the other two add methods.
     */
    fun addDataCallback(callback: ILiveDeckParamsListener) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: ILiveDeckParamsListener) {
        callbacks.remove(callback)
    }

    fun addHeartbeatListener(listener: OnHeartbeatChange) {
        if (!heartbeatListeners.contains(listener)) {
            heartbeatListeners.add(listener)
        }
    }

    fun removeHeartbeatListener(listener: OnHeartbeatChange) {
        heartbeatListeners.remove(listener)
    }

    fun addDeviceConnectListener(listener: OnDeviceConnectListener) {
        if (!deviceConnectListeners.contains(listener)) {
            deviceConnectListeners.add(listener)
        }
    }

    fun removeDeviceConnectListener(listener: OnDeviceConnectListener) {
        deviceConnectListeners.remove(listener)
    }

    private val dataCallback = object : ILiveDeckParamsListener {
        override fun onParamSet(dataInfo: LiveDeckDataInfo) {
            // objectParam is serialized and parsed back as a Map, so DEVICE_TYPE can be read
            // whatever runtime class objectParam has.
            if (dataInfo.command == "NEST_TYPE_HEARTBEAT") {
                val json = gson.toJson(dataInfo.objectParam)
                val data = gson.fromJson(json, Map::class.java)
                val type = data["DEVICE_TYPE"] as String
                curConnectType = type
                deviceConnectListeners.forEach {
                    it.onDeviceConnected(type)
                }
                // Restart the timeout that falls back to the remote controller
                handler?.let {
                    it.removeMessages(MSG_TIME_OUT)
                    // Each heartbeat pushes the deadline back. Heartbeats that keep arriving under
                    // 8000 ms apart keep the type; a gap longer than 8000 ms lets handleMessage
                    // revert it.
                    it.sendEmptyMessageDelayed(MSG_TIME_OUT, 8000)
                }

                headtherPack.objectParam = remotePack
                RCClientDataImpl.getInstance().sendPacket(gson.toJson(headtherPack))
            } else if (dataInfo.command == "NEST_APP_HEARTBEAT") {
                // A TypeToken supplies the full Type, so Gson builds an AppHeartbeat from the
                // re-serialized objectParam.
                val clazz = object : TypeToken<AppHeartbeat>() {}.type
                val data = gson.fromJson<AppHeartbeat>(
                    gson.toJson(dataInfo.objectParam),
                    clazz
                )
                nestHeartbeat = data
                heartbeatListeners.forEach {
                    it.onHeartbeatChange(data)
                }
            } else {
                // Any other command is passed on unchanged.
                callbacks.forEach {
                    it.onParamSet(dataInfo)
                }
            }
        }

        override fun onParamRequest() {
            callbacks.forEach {
                it.onParamRequest()
            }
        }

        override fun onParamRecv(msg: String?) {
            callbacks.forEach {
                it.onParamRecv(msg)
            }
        }
    }

    /**
     * Runs on handlerThread. It returns true for every message, so none falls through to the
     * Handler's own handling.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_TIME_OUT) {
            curConnectType = DEVICE_REMOTE
            deviceConnectListeners.forEach {
                it.onDeviceDisconnected()
            }
            // 0 has the same value as CONTROL_MODE_DEFAULT.
            setControlMode(0)
        }
        return true
    }

    interface OnHeartbeatChange {
        fun onHeartbeatChange(heartbeat: AppHeartbeat)
    }

    interface OnDeviceConnectListener {
        fun onDeviceConnected(type: String)

        fun onDeviceDisconnected()
    }
}
