/*
 * Tracks the real-name registration state of each connected drone and reports changes to
 * registered listeners, doing the work only when this device is the main remote controller. A
 * lazily created singleton builds one DroneUom per known drone, then listens for drone connects
 * and disconnects, network changes, main-service validity and mesh changes. Most of these events,
 * and setUomConfig, lead to updateConfig, which refreshes every drone. A refresh runs on an IO
 * coroutine and then switches to the main thread to notify listeners. Drones that are not ready
 * yet are retried through a delayed message on the main-looper handler.
 */
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.device.IIxtetoDroneListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IMeshDeviceChangedListener
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.NetMeshManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.DeviceNetworkStatusType
import com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api.UASRepository
import com.ixteto.drone.sdk.vmodelx.utils.NetworkListener
import com.ixteto.drone.sdk.vmodelx.utils.NetworkUtil
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class UomHelper private constructor() : IIxtetoDroneListener, NetworkListener, IMeshDeviceChangedListener {
    companion object {
        private const val TAG = "UOM-UomHelper"
        private const val MSG_REFRESH = 1000
        private const val MAX_RETRY_TIME = 10
        /**
         * The first access runs init, which registers this object with DeviceManager, the mesh
         * operator and NetworkUtil.
         */
        val instance: UomHelper by lazy { UomHelper() }
    }

    /**
     * True only when the caller enables the feature and is in China; for example, enable=true with
     * inChina=false stores false.
     */
    private var enableUom: Boolean = false
    /**
     * All drones share this counter. Every readiness check raises it, so after more than
     * MAX_RETRY_TIME (10) checks in total, a missing position no longer blocks readiness.
     */
    private var waitDroneReadyTimes = 0
    /**
     * Stays null until the first setUomConfig call, so that first call never resets any drone.
     */
    private var lastIsChina: Boolean? = null
    private val realNameListeners = CopyOnWriteArrayList<RealNameRegistrationStatusListener>()
    private val repository =UASRepository.api
    private val drones = mutableMapOf<IIxtetoDroneDevice, DroneUom>()
    /**
     * Device numbers whose latest readiness check failed.
     */
    private val notReadyDrones = mutableListOf<Int>()
    /**
     * Keyed by the device number as a string; holds the last aircraft state sent to listeners, and
     * is used to skip repeats.
     */
    private val notifyStatus= hashMapOf<String,RealNameRegistrationState>()
    /**
     * Returning true marks the message as handled. MSG_REFRESH re-runs updateConfig for all
     * drones, which is how not-ready drones get retried.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        if (it.what == MSG_REFRESH) {
            updateConfig()
        }
        true
    }


    init {
        // Iterates over an array copy of the device list, so the map starts with one DroneUom per
        // drone that is already known.
        DeviceManager.deviceManager.getDroneDevices().toTypedArray()
            .forEach {
                drones[it] = DroneUom(repository,it)
            }
        DeviceManager.deviceManager.apply { addDroneListener(this@UomHelper) }
        DeviceManager.getMultiDeviceOperator().addNetMeshChangeListener(this)
        NetworkUtil.registerListener(this)
    }

    override fun onNetConnectChanged(netConnect: Boolean) {
        SDKLog.i(TAG, "onNetConnectChanged=${netConnect}, enableUom=${enableUom}")
        if (netConnect && enableUom && DeviceManager.get().isMainRC()) {
            updateConfig()
        }
    }

    override fun onMainServiceValid(isValid: Boolean, droneDevice: IIxtetoDroneDevice) {
        SDKLog.i(TAG, "onMainServiceValid=${isValid}, id=${droneDevice.deviceNumber()}")
        if (DeviceManager.get().isMainRC()) {
            updateConfig()
        }
    }

    override fun onMeshStateChanged(status: DeviceNetworkStatusType) {
        if(DeviceManager.get().isMainRC())
            // When a mesh forms or is dismissed, this drops pending retries, the notify cache and
            // every DroneUom. After that, the map refills only through connect events in
            // onDroneChangedListener.
            if( NetMeshManager.get().isNetMeshing() || status == DeviceNetworkStatusType.DISMISS){
                SDKLog.i(TAG, "onMeshStateChanged=${status}}，" +
                        " clear all data.")
                handler.removeCallbacksAndMessages(null)
                notifyStatus.clear()
                drones.forEach {
                    it.value.onDestroy()
                }
                drones.clear()
            }
    }

    override fun onDroneChangedListener(isConnect: Boolean, droneDevice: IIxtetoDroneDevice) {
        SDKLog.i(
            TAG,
            "connected=$isConnect, id=${droneDevice.deviceNumber()}, isMainRc=${DeviceManager.get().isMainRC()}"
        )
        // A device that is not the main RC ignores drone changes, so its map is not updated here.
        if(!DeviceManager.get().isMainRC()) return

        if (isConnect) {
            // When a known drone reconnects, its old DroneUom is destroyed before a fresh one
            // replaces it.
            if (drones.containsKey(droneDevice)) {
                drones[droneDevice]?.onDestroy()
                drones.remove(droneDevice)
            }
            val droneUom = DroneUom(repository, droneDevice)
            drones[droneDevice] = droneUom
        } else {
            drones[droneDevice]?.onDestroy()
            drones.remove(droneDevice)
        }
    }

    // Ready once the position is known, or after too many attempts without one
    private fun checkDroneReady(droneDevice: IIxtetoDroneDevice?): Boolean {
        // A missing device or missing flight data gives 0.0, which counts as no position fix.
        val lat = droneDevice?.getDeviceStateData()?.flightControlData?.droneLatitude ?: 0.0
        val lng = droneDevice?.getDeviceStateData()?.flightControlData?.droneLongitude ?: 0.0
        // For example, a connected drone with a serial number but lat 0.0 is ready only once this
        // shared counter reaches 11.
        waitDroneReadyTimes++
        return droneDevice?.isConnected() == true && !droneDevice.hasDestroy() && !TextUtils.isEmpty(droneDevice.getDroneSn()) && (lat != 0.0 && lng != 0.0 || waitDroneReadyTimes > MAX_RETRY_TIME)
    }

    internal fun setUomConfig(enable: Boolean, inChina: Boolean) {
        this.enableUom = enable && inChina
        // Resets all drones only when the region flips between calls.
        lastIsChina?.let {
            if (it != inChina) {
                drones.forEach { (_, droneUom) -> droneUom.reset() }
            }
        }
        lastIsChina = inChina
        updateConfig()
        SDKLog.i(TAG, "setUomConfig(enableUom=$enableUom, enable=$enable, inChina=$inChina)")
    }

    private fun updateConfig() {
        if (DeviceManager.get().isMainRC()) {
            drones.forEach() { (droneDevice, droneUom) ->
                refreshDrone(droneDevice, droneUom)
            }
        }
    }

    private fun refreshDrone(droneDevice: IIxtetoDroneDevice, droneUom: DroneUom) {
        // When the feature is disabled, each drone is still refreshed with false and skips the
        // readiness check.
        if (enableUom) {
            if (checkCanRefresh(droneDevice)) {
                CoroutineScope(Dispatchers.IO).launch {
                    droneUom.refresh(enableUom)
                    withContext(Dispatchers.Main) {
                        notifyUomStateChanged(droneDevice.deviceNumber(), droneUom.status)
                    }
                }
            } else {
                if (notReadyDrones.size > 0) {
                    // Removing the message first keeps at most one retry pending; the retry fires
                    // after 5 seconds.
                    handler.removeMessages(MSG_REFRESH)
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, 5000L)
                }
                SDKLog.i(TAG, "drone(${droneDevice.deviceNumber()}) not ready $waitDroneReadyTimes")
            }
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                droneUom.refresh(enableUom)
                withContext(Dispatchers.Main) {
                    notifyUomStateChanged(droneDevice.deviceNumber(), droneUom.status)
                }
            }
        }
    }

    private fun checkCanRefresh(droneDevice: IIxtetoDroneDevice): Boolean {
        // Besides answering, this records the drone in notReadyDrones on failure and removes one
        // entry on success.
        return if (checkDroneReady(droneDevice) && enableUom) {
            notReadyDrones.remove(droneDevice.deviceNumber())
            true
        } else {
            notReadyDrones.add(droneDevice.deviceNumber())
            false
        }
    }

    internal fun refreshUomFromServer() {
        // This forces a server check for every drone, whatever the values of enableUom and
        // isMainRC.
        drones.forEach() {
            CoroutineScope(Dispatchers.IO).launch {
                it.value.checkUomActiveFromServer(true)
                withContext(Dispatchers.Main) {
                    notifyUomStateChanged(it.key.deviceNumber(), it.value.status)
                }
            }
        }
    }

    internal fun notifyUomStateChanged(deviceId: Int, status: RealNameRegistrationStatus) {
        // Only the aircraft-derived state is compared, so changes limited to other fields of the
        // status are not passed on.
        if(notifyStatus[deviceId.toString()] == status.realNameRegistrationStateFromAircraft){
            SDKLog.i(TAG, "notifyUomStateChanged $deviceId, the same status return")
            return
        }
        notifyStatus[deviceId.toString()] = status.realNameRegistrationStateFromAircraft
        // A CopyOnWriteArrayList iterator walks a snapshot, so listeners can register or
        // unregister during a callback without breaking this loop.
        realNameListeners.iterator().run {
            SDKLog.i(TAG, "notifyUomStateChanged $deviceId, ${status.realNameRegistrationStateFromAircraft}")
            while (hasNext()) {
                next().onUpdate(deviceId, status)
            }
        }
    }

    internal suspend fun getQrCodeString(deviceId: Int): String? {
        // Returns the result for the first drone whose number matches, or null when none matches.
        return drones.filter {
            it.key.deviceNumber() == deviceId
         }.entries.firstOrNull()?.value?.getQrCodeString()
    }

    internal fun getRealNameRegisterStatus(deviceId: Int): RealNameRegistrationStatus? {
        // Returns null when no drone with this number is in the map, for example after a
        // disconnect or a mesh reset.
        return drones.filter { entry -> entry.key.deviceNumber() == deviceId }.entries.firstOrNull()?.value?.status
    }
    internal fun registrationStatusListener(listener: RealNameRegistrationStatusListener){
        // The contains check keeps a listener from being added twice, so each listener gets one
        // callback per change.
        if (!realNameListeners.contains(listener)) {
            realNameListeners.add(listener)
        }
    }

    internal fun unRegistrationStatusListener(listener: RealNameRegistrationStatusListener){
        if (realNameListeners.contains(listener)) {
            realNameListeners.remove(listener)
        }
    }

    internal fun clearAllListener(){
        realNameListeners.clear()
    }
}
