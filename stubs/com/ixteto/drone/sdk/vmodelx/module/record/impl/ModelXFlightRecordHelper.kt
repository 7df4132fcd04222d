// Stand-in for the drone SDK's ModelXFlightRecordHelper: a drone's flight recorder; recording samples the drone's
// telemetry, so with no drone connected there is nothing to write.
package com.ixteto.drone.sdk.vmodelx.module.record.impl

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.module.record.interfaces.IFlightRecordHelper

class ModelXFlightRecordHelper(@Suppress("UNUSED_PARAMETER") drone: IIxtetoDroneDevice) : IFlightRecordHelper {
    override fun onConnectChange(connect: Boolean) {}
}
