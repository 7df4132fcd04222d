// Stand-in for the drone SDK's AircraftFlyZoneManager (authorised zones on the aircraft): with no drone attached
// every transfer answers DEVICE_DISCONNECTED.
package com.ixteto.drone.sdk.vmodelx.module.flyzone

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks

class AircraftFlyZoneManager {
    fun pushAuthFlyZoneToAircraft(drone: IIxtetoDroneDevice?, callback: CommonCallbacks.UpLoadFileCallbackWithProgress<Int>) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    fun deleteAuthFlyZoneFromAircraft(drone: IIxtetoDroneDevice?, callback: CommonCallbacks.CompletionCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }
}
