// Stand-in for the drone SDK's SpeedModeManager: switches a drone's air link speed mode with the
// in-tree AirLinkKey.keyAirlinkControlHighSpeed action. The count argument is read as the key
// manager's retry count; the drone's answer decides the outcome.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AirLinkKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.HighSpeedEnum

object SpeedModeManager {
    private const val TAG = "SpeedModeManager"

    /** Super-high upload mode; [onDone] runs once the switch was tried, whatever its outcome. */
    fun changeToSuperHighUpload(drone: IIxtetoDroneDevice, retryCount: Int, onDone: () -> Unit) {
        change(drone, HighSpeedEnum.SUPER_HIGH_UPLOAD, retryCount) { onDone() }
    }

    /** Exclusive (image transfer) mode; [callback] hears whether the drone took it. */
    fun changeToExclusiveSpeed(drone: IIxtetoDroneDevice, retryCount: Int, callback: (Boolean) -> Unit) {
        change(drone, HighSpeedEnum.EXCLUSIVE, retryCount, callback)
    }

    /** Back to normal mode; [callback] hears whether the drone took it. */
    fun changeToNormalSpeed(drone: IIxtetoDroneDevice, retryCount: Int, callback: (Boolean) -> Unit) {
        change(drone, HighSpeedEnum.NORMAL, retryCount, callback)
    }

    private fun change(drone: IIxtetoDroneDevice, mode: HighSpeedEnum, retryCount: Int, callback: (Boolean) -> Unit) {
        val key = KeyTools.createKey(AirLinkKey.keyAirlinkControlHighSpeed)
        drone.getKeyManager().performAction(key, mode, object : CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(t: Void?) {
                callback(true)
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "change to $mode failed: ${error.code} $msg")
                callback(false)
            }
        }, retryCount)
    }
}
