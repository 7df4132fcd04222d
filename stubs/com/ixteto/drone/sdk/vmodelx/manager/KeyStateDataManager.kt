// Stand-in for the drone SDK's key value stores DroneDataManager (a drone's) and RemoteDataManager (a remote controller's):
// the last value saved for each key; the keys' own reports fill them.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.device.ModelXDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceDataManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import com.ixteto.drone.sdk.vmodelx.remotestate.RemoteCacheData
import java.util.concurrent.ConcurrentHashMap

abstract class KeyStateDataManager : IDeviceDataManager {
    private val values = ConcurrentHashMap<IxtetoKey<*>, Any>()

    override fun <Result> saveKeyData(ixtetoKey: IxtetoKey<*>, keyIndex: Int, componentType: Int, keyValue: Result, isState: Boolean) {
        if (keyValue == null) values.remove(ixtetoKey) else values[ixtetoKey] = keyValue
    }

    @Suppress("UNCHECKED_CAST")
    override fun <Result> getKeyState(ixtetoKey: IxtetoKey<Result>): Result? = values[ixtetoKey] as Result?

    override fun registerListenData(keyManager: KeyManager) {}

    override fun unRegisterListenData(keyManager: KeyManager) {}

    override fun resetAllKeyData() {
        values.clear()
    }

    /** The levels grade the ADS-B planes a drone reports; no drone reports any here. */
    override fun setAdsbWarningAtom(warningAtom: ArrayList<WarningAtom>?) {}
}

class DroneDataManager(@Suppress("UNUSED_PARAMETER") device: ModelXDevice) : KeyStateDataManager()

class RemoteDataManager(@Suppress("UNUSED_PARAMETER") remoteCacheData: RemoteCacheData) : KeyStateDataManager()
