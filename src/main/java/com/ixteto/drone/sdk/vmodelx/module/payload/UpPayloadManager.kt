/*
 * Tracks drones and passes their payload basic info on to registered listeners. init registers
 * with DeviceManager. Drone callbacks then create one PayloadDeviceListener per drone, whose
 * updates go through notifyChange to each IPayloadBasicInfoListener. Every list and map change is
 * posted to a main-looper Handler, so the changes run in order on the main thread.
 */
package com.ixteto.drone.sdk.vmodelx.module.payload

import android.os.Handler
import android.os.Looper
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.device.IIxtetoDroneListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IPayloadManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IPayloadManager.IPayloadBasicInfoListener
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadInfoBean
import com.ixteto.drone.sdk.vmodelx.module.payload.listener.PayloadDeviceListener

internal class UpPayloadManager : IPayloadManager, IIxtetoDroneListener {

    /**
     * Touched only inside main-looper posts, so adds, removes and notifications never interleave.
     */
    private val payloadBasicInfoListenerList = arrayListOf<IPayloadBasicInfoListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds one PayloadDeviceListener per drone, and replacing an entry destroys the previous
     * listener.
     */
    private val deviceMap = mutableMapOf<IIxtetoDroneDevice, PayloadDeviceListener>()

    override fun init() {
        SDKLog.i(PayloadCenter.TAG, "UpPayloadManager init")
        DeviceManager.deviceManager.addDroneListener(this)
    }

    override fun destroy() {
        DeviceManager.deviceManager.removeDroneListener(this)
        // Drops all pending posts, such as queued listener changes and notifications, before the
        // listener clear and the map teardown are queued after it.
        handler.removeCallbacksAndMessages(null)
        clearAllPayloadBasicInfoListener()
        handler.post {
            deviceMap.forEach { (_, droneListener) ->
                droneListener.destroy()
            }
            deviceMap.clear()
        }
    }

    override fun addPayloadBasicInfoListener(listener: IPayloadBasicInfoListener) {
        handler.post {
            payloadBasicInfoListenerList.add(listener)
        }
    }

    override fun removePayloadBasicInfoListener(listener: IPayloadBasicInfoListener) {
        handler.post {
            payloadBasicInfoListenerList.remove(listener)
        }
    }

    override fun clearAllPayloadBasicInfoListener() {
        handler.post {
            payloadBasicInfoListenerList.clear()
        }
    }

    /**
     * A disconnect does nothing here, because entries are removed only when onMainServiceValid
     * reports invalid.
     */
    override fun onDroneChangedListener(connected: Boolean, drone: IIxtetoDroneDevice) {
        handler.post {
            if (connected) {
                // put returns this drone's previous listener, which is destroyed so a reconnect
                // does not leave the old listener running.
                deviceMap.put(drone, PayloadDeviceListener(drone) { device, payloadBasicInfo ->
                    notifyChange(device, payloadBasicInfo)
                })?.destroy()
            }
        }
    }

    override fun onMainServiceValid(valid: Boolean, drone: IIxtetoDroneDevice) {
        handler.post {
            if (valid) {
                deviceMap.put(drone, PayloadDeviceListener(drone) { device, payloadBasicInfo ->
                    notifyChange(device, payloadBasicInfo)
                })?.destroy()
            } else {
                deviceMap.remove(drone)?.destroy()
            }
        }
    }

    private fun notifyChange(device: IIxtetoDroneDevice, payloadBasicInfo: PayloadInfoBean) {
        // Posting keeps iteration on the main looper, in order with the queued add and remove
        // posts.
        handler.post {
            payloadBasicInfoListenerList.forEach {
                it.onPayloadBasicInfoChanged(device, payloadBasicInfo)
            }
        }
    }

}
