/*
 * Stores and reads key values for a device and registers key listening against a KeyManager.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.KeyManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom

interface IDeviceDataManager {

    /**
     * The key is typed as IxtetoKey<*> and the value's type parameter is separate from it, so the
     * compiler does not check the value against the key here, unlike getKeyState.
     */
    fun <Result> saveKeyData(
        ixtetoKey: IxtetoKey<*>,
        keyIndex: Int,
        componentType: Int,
        keyValue: Result,
        isState: Boolean
    )

    fun <Result> getKeyState(ixtetoKey: IxtetoKey<Result>): Result?

    fun registerListenData(keyManager: KeyManager)

    fun unRegisterListenData(keyManager: KeyManager)

    fun resetAllKeyData()

    fun setAdsbWarningAtom(warningAtom: ArrayList<WarningAtom>?)
}
