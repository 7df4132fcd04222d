/*
 * Delegates each getter straight to the wrapped device, exposing its camera ability set manager
 * and RTK manager; either may be null, exactly as the device returns it.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.interfaces.IAbilitySetManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.ICameraAbilitySetManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IRTKManager

class AbilitySetManager(val device: IIxtetoDroneDevice) : IAbilitySetManager {
    override fun getCameraAbilitySetManager(): ICameraAbilitySetManager? {
        return device.getCameraAbilitySetManger()
    }

    override fun getRtkManager(): IRTKManager? {
        return device.getRtkManager()
    }
}
