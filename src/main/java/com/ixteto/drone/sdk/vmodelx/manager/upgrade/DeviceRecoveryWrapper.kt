/*
 * Watches each drone's upgrade key manager for a component-check value and tells one
 * DeviceRecoveryListener when a drone's list is non-empty, meaning it needs recovery. Construction
 * registers a per-device key listener for every drone already known, then subscribes to drone
 * create and destroy events so listeners follow devices as they appear and leave. A map keyed by
 * device number keeps those listeners so they can be cancelled later. On request, the recover
 * action is performed; on success a new UpgradeProgressWrapper forwards progress and the final
 * result to the listener. Failures and missing devices are reported as results with an unknown
 * error code.
 */
package com.ixteto.drone.sdk.vmodelx.manager.upgrade

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.device.IIxtetoDroneListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.UpgradeServiceKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.ResponseResultEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeErrorTypeEnum
import kotlin.math.abs

class DeviceRecoveryWrapper : IIxtetoDroneListener {
    companion object {
        private const val TAG = "SystemUpgrade"
        private const val CLASS_NAME = "[DeviceRecoveryWrapper]"
    }

    /**
     * Elapsed-realtime milliseconds of the last logged value change, shared by every device's
     * listener. It throttles only logging, to at most once per 4000 ms.
     */
    var lastTime = 0L

    /**
     * One listener per device number. onDroneCreate checks it to avoid listening twice, and the
     * unregister paths read it to cancel.
     */
    private var droneComponentListenerMap: MutableMap<Int, DroneKeyListener> = HashMap()

    private val key = KeyTools.createKey(UpgradeServiceKey.keyUpgradeComponentCheck)

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Only one listener is held; registering another replaces the previous one.
     */
    private var mListener: DeviceRecoveryListener? = null

    fun registerListener(listener: DeviceRecoveryListener) {
        mListener = listener
    }

    fun unRegisterListener() {
        mListener = null
        // Drops any callbacks still pending on the main-thread handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Existing drones are registered first, then drone events are subscribed. onDroneCreate skips
     * ids already in the map, so no drone gets two listeners.
     */
    init {
        registerListener()
        DeviceManager.get().addDroneListener(this)
    }

    private fun registerListener() {
        DeviceManager.get().getDroneDevices().forEach {
            registerUpgradeListenerById(it.deviceNumber(), "registerListener")
        }
    }

    private fun registerUpgradeListenerById(id: Int, tag: String) {
        /** 启动实时检测组件是否需要恢复出厂设置*/
        val listener = object : DroneKeyListener(id) {
            override fun onValueChange(id: Int, newValue: MutableList<DroneVersionItemBean>) {
                // abs keeps a negative difference from blocking the log. Example: lastTime 0 and
                // now 10000 gives a log entry; a change at 12000 is not logged, and one at 14001
                // is.
                if (abs(SystemClock.elapsedRealtime() - lastTime) > 4000) {
                    SDKLog.i(TAG, "$CLASS_NAME" + "[deviceId=$id] " +
                            " onValueChange=${newValue.isNotEmpty()} $newValue")
                    lastTime = SystemClock.elapsedRealtime()
                }
                // Notification is not throttled and fires on every non-empty change. An empty list
                // means nothing needs recovery and is ignored.
                mListener?.apply {
                    if (newValue.isNotEmpty()) {
                        onDroneNeedRecover(id)
                    }
                }
            }
        }
        // Stored before listening, so unregisterUpgradeListenerById can find it. If no key manager
        // exists, the entry stays in the map but nothing listens.
        droneComponentListenerMap[id] = listener
        SDKLog.i(TAG, "$CLASS_NAME [$tag] registerListener drone $id")
        var keyManager = getDroneUpgradeKeyManager(id)
        keyManager?.listen(key, listener)
    }

    private fun unregisterUpgradeListenerById(id: Int) {
        val key = KeyTools.createKey(UpgradeServiceKey.keyUpgradeComponentCheck)
        val keyListener = droneComponentListenerMap[id]
        SDKLog.i(TAG, "$CLASS_NAME  unregisterUpgradeListenerById drone $id  $keyListener")
        // Cancellation happens only when a listener was stored, but the map entry is removed
        // either way.
        keyListener?.let {
            var keyManager = getDroneUpgradeKeyManager(id)
            keyManager?.cancelListen(key, keyListener)
        }
        droneComponentListenerMap.remove(id)
    }

    /**
     * Cancels every stored listener and stops receiving drone create and destroy events.
     */
    fun unregisterAllUpgradeListener() {
        var keyBuilder = KeyTools.createKey(UpgradeServiceKey.keyUpgradeComponentCheck)
        droneComponentListenerMap.forEach {
            var keyManager = getDroneUpgradeKeyManager(it.key)
            keyManager?.cancelListen(keyBuilder, it.value)
        }
        DeviceManager.get().removeDroneListener(this)
    }

    /**
     * 调用恢复出厂设置
     */
    fun startDroneComponentRecover(deviceId: Int) {
        SDKLog.i(TAG, CLASS_NAME + " startDroneComponentRecover")
        // Null when no drone has this id or the drone has no upgrade key manager.
        val keyManager = getDroneUpgradeKeyManager(deviceId)
        if (keyManager != null) {
            realRecover(deviceId, keyManager)
        } else {
            SDKLog.e(TAG, CLASS_NAME + " startDroneComponentRecover device not found")
            // The missing device is reported straight to the listener as a result, with no action
            // attempted.
            val resultClose = UpgradeResultBean()
            resultClose.errCode = UpgradeErrorTypeEnum.CODE_UNKNOWN
            resultClose.result = ResponseResultEnum.UNKNOWN
            resultClose.errDesc = "device not found"
            mListener?.onRecoverResult(deviceId, resultClose)
        }
    }

    /**
     * The wrapper of the most recent successful recovery, cleared when its own result arrives.
     */
    var upgradeProgressWrapper: UpgradeProgressWrapper? = null
    /**
     * 开始恢复出厂设置
     */
    private fun realRecover(deviceId: Int, keyManager: IKeyManager) {
        val key = KeyTools.createKey(UpgradeServiceKey.keyUpgradeComponentRecover)
        keyManager.performAction(key, null, object : CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(t: Void?) {
                //开始进度监听...
                val wrapper = UpgradeProgressWrapper()
                upgradeProgressWrapper = wrapper
                wrapper.startListen(
                    keyManager,
                    object : UpgradeProgressWrapper.UpgradeProgressListener {
                        override fun onProgress(progress: Int) {
                            mListener?.onRecoverProgress(deviceId, progress)
                        }

                        override fun onResult(result: UpgradeResultBean) {
                            mListener?.onRecoverResult(deviceId, result)
                            wrapper.stopListen()
                            // Identity check so that a late result from an older wrapper does not
                            // clear a newer recovery's wrapper.
                            if (upgradeProgressWrapper === wrapper) {
                                upgradeProgressWrapper = null
                            }
                        }
                    }
                )
            }

            // Reported in the same shape as the missing-device case but with a different errDesc.
            // No progress listening starts.
            override fun onFailure(error: IIxtetoCode, msg: String?) {
                val resultClose = UpgradeResultBean()
                resultClose.errCode = UpgradeErrorTypeEnum.CODE_UNKNOWN
                resultClose.result = ResponseResultEnum.UNKNOWN
                resultClose.errDesc = "interface onFailure"
                mListener?.onRecoverResult(deviceId, resultClose)
            }
        }, 5)

    }

    override fun onDroneCreate(drone: IIxtetoDroneDevice) {
        // Skips devices already registered, for example ones picked up during construction.
        if (droneComponentListenerMap[drone.deviceNumber()] == null) {
            registerUpgradeListenerById(drone.deviceNumber(), "onDroneCreate")
        }

    }

    override fun onDroneDestroy(drone: IIxtetoDroneDevice) {
        unregisterUpgradeListenerById(drone.deviceNumber())
    }


    /**
     * Every lookup is logged, including ones that return null.
     */
    private fun getDroneUpgradeKeyManager(deviceId: Int): IKeyManager? {
        val keyManager = DeviceManager.get()
            .getDroneDeviceById(deviceId)?.getUpgradeKeyManager()
        SDKLog.i(TAG, CLASS_NAME + ", deviceId=$deviceId, keyManager=${keyManager}")
        return keyManager
    }

    /**
     * Adapts the key callback: it drops oldValue and adds the device number fixed at construction.
     */
    abstract class DroneKeyListener(val deviceId: Int) : CommonCallbacks.KeyListener<MutableList<DroneVersionItemBean>> {
        override fun onValueChange(
            oldValue: MutableList<DroneVersionItemBean>?,
            newValue: MutableList<DroneVersionItemBean>
        ) {
            onValueChange(deviceId, newValue)
        }

        abstract fun onValueChange(
            deviceId: Int, newValue: MutableList<DroneVersionItemBean>
        )
    }

    /**
     * Results arrive either from the progress wrapper or from the failure and missing-device
     * paths.
     */
    interface DeviceRecoveryListener {
        fun onDroneNeedRecover(deviceId: Int)
        fun onRecoverResult(deviceId: Int, result: UpgradeResultBean)
        fun onRecoverProgress(deviceId: Int, progress: Int)
    }
}
