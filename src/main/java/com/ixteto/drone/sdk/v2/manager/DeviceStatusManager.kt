/*
 * Turns two key-value streams from the drone into status objects for listeners. At construction it
 * subscribes to a runtime-warning key, which delivers one WarningAtom, and to a warning key, which
 * delivers a list of them. Each change is mapped to IxtetoDeviceStatus and cached before listeners
 * are told. The code comes from the id's value, the description from its name, and the level from
 * WarningLevel.findEnum. The getters return those cached values, which are null or empty until the
 * first change arrives. destroy drops the listeners and cancels both subscriptions with the
 * callback objects that were registered.
 */
package com.ixteto.drone.sdk.v2.manager

import com.ixteto.drone.sdk.v2.bean.IxtetoDeviceStatus
import com.ixteto.drone.sdk.v2.callback.IxtetoDeviceStatusChangeListener
import com.ixteto.drone.sdk.v2.enum_.WarningLevel
import com.ixteto.drone.sdk.v2.interfaces.IDeviceStatusManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import java.util.concurrent.CopyOnWriteArraySet

class DeviceStatusManager(val drone: IIxtetoDroneDevice) : IDeviceStatusManager {

    /**
     * Latest runtime status, replaced on each runtime-key change; null until the first one
     * arrives.
     */
    private var currentStatus: IxtetoDeviceStatus? = null

    private val keyRuntime = KeyTools.createKey(CommonKey.KeyDroneRuntimeWarning)

    private val keyWarning = KeyTools.createKey(CommonKey.keyDroneWarning)

    /**
     * Copy-on-write set: a listener added twice is stored once, and add or remove during a forEach
     * dispatch do not disturb the iteration in progress.
     */
    private val listeners = CopyOnWriteArraySet<IxtetoDeviceStatusChangeListener>()

    /**
     * Mapped from the latest warning list that differed from its previous value; readers receive
     * this list object itself.
     */
    private var currentStatusList = emptyList<IxtetoDeviceStatus>()

    override fun addIxtetoDeviceStatusChangeListener(listener: IxtetoDeviceStatusChangeListener) {
        listeners.add(listener)
    }

    override fun removeIxtetoDeviceStatusChangeListener(listener: IxtetoDeviceStatusChangeListener) {
        listeners.remove(listener)
    }

    override fun clearAllListeners() {
        listeners.clear()
    }

    override fun getCurrentDeviceStatus(): IxtetoDeviceStatus? {
        return currentStatus
    }

    override fun getCurrentDeviceStatusList(): List<IxtetoDeviceStatus> {
        return currentStatusList
    }

    /**
     * Passes the same callback instances that were given to listen in init.
     */
    fun destroy() {
        listeners.clear()
        drone.getKeyManager().cancelListen(keyRuntime, runtimeCallback)
        drone.getKeyManager().cancelListen(keyWarning, warningCallback)
    }

    /**
     * Compares the two lists as sets, so order and repeated entries are ignored. A null left
     * counts as empty: null vs [] gives true, and null vs [a] gives false.
     */
    fun collectionEquals(left: List<WarningAtom>?, right: List<WarningAtom>): Boolean {
        val leftSub = left?.subtract(right.toSet()) ?: emptyList()
        val rightSub = right.subtract((left ?: emptyList()).toSet())
        return leftSub.isEmpty() && rightSub.isEmpty()
    }

    private val warningCallback = object : CommonCallbacks.KeyListener<List<WarningAtom>> {
        override fun onValueChange(oldValue: List<WarningAtom>?, newValue: List<WarningAtom>) {
            // When the lists are equal under collectionEquals, nothing is mapped, cached or
            // reported, so listeners hear only about content changes.
            if (collectionEquals(oldValue, newValue)) return
            val oldContent = oldValue?.map { warning ->
                IxtetoDeviceStatus(
                    statusCode = warning.warningId.value.toString(),
                    description = warning.warningId.name,
                    warningLevel = WarningLevel.findEnum(warning.warningId.level)
                )
            } ?: emptyList()
            currentStatusList = newValue.map { warning ->
                IxtetoDeviceStatus(
                    statusCode = warning.warningId.value.toString(),
                    description = warning.warningId.name,
                    warningLevel = WarningLevel.findEnum(warning.warningId.level)
                )
            }
            // Listeners get the old list, freshly mapped, and the new cached list, each in the
            // order the key delivered them.
            listeners.forEach {
                it.onDeviceStatusListUpdate(oldContent, currentStatusList)
            }
        }

    }

    private val runtimeCallback = object : CommonCallbacks.KeyListener<WarningAtom> {
        override fun onValueChange(oldValue: WarningAtom?, newValue: WarningAtom) {
            // A missing old value, or one without a warningId, yields a null old status.
            val oldContent = if (oldValue != null) {
                if (oldValue.warningId != null) {
                    IxtetoDeviceStatus(
                        statusCode = oldValue.warningId.value.toString(),
                        description = oldValue.warningId.name,
                        warningLevel = WarningLevel.findEnum(oldValue.warningId.level)
                    )
                } else {
                    null
                }
            } else {
                null
            }
            // Unlike the list callback, there is no equality check here, so every runtime change
            // is cached and reported.
            currentStatus = IxtetoDeviceStatus(
                statusCode = newValue.warningId.value.toString(),
                description = newValue.warningId.name,
                warningLevel = WarningLevel.findEnum(newValue.warningId.level)
            )
            listeners.forEach {
                it.onDeviceStatusUpdate(oldContent, currentStatus!!)
            }
        }

    }

    // Registered after the callbacks are created so that they are non-null
    init {
        drone.getKeyManager().listen(keyRuntime, runtimeCallback)
        drone.getKeyManager().listen(keyWarning, warningCallback)
    }
}
