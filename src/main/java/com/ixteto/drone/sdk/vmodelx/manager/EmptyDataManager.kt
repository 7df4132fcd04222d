/*
 * Implements IDeviceDataManager without behaviour: registration, reset, key saving and ADS-B
 * warning updates are ignored, and getKeyState returns null for every key.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceDataManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom

class EmptyDataManager : IDeviceDataManager {

    override fun registerListenData(keyManager: KeyManager) {
    }

    override fun unRegisterListenData(keyManager: KeyManager) {
    }

    override fun resetAllKeyData() {
    }

    /**
     * Callers must treat null as no cached state, since nothing passed to saveKeyData is kept.
     */
    override fun <Result> getKeyState(key: IxtetoKey<Result>): Result? {
        return null
    }

    override fun <Result> saveKeyData(key: IxtetoKey<*>, componentId: Int, subComponentId: Int, data: Result, isState: Boolean) {
    }

    override fun setAdsbWarningAtom(warningAtom: ArrayList<WarningAtom>?) {
    }
}
