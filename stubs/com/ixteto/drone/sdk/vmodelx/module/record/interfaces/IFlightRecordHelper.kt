// Stand-in for the drone SDK's IFlightRecordHelper: a drone's flight recorder, told when the drone connects or goes.
package com.ixteto.drone.sdk.vmodelx.module.record.interfaces

interface IFlightRecordHelper {
    fun onConnectChange(connect: Boolean)
}
