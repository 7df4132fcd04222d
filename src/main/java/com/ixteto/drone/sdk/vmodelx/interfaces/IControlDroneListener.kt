/*
 * Callback that reports a new control mode together with the drone list it applies to.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.data.ControlMode

interface IControlDroneListener {
    fun onControlChange(mode: ControlMode, droneList: List<IIxtetoDroneDevice>)
}
