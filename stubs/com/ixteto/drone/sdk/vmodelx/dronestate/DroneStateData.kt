// Stand-in for the drone SDK's DroneStateData: the per-drone state cache its managers read and
// write, built on the in-tree FlightControlData/GimbalData. Nothing in the tree feeds the flight
// control or gimbal parts from drone reports, so with no drone they keep their defaults (0.0
// position is the SDK's own "no fix", see AdsbManager).
package com.ixteto.drone.sdk.vmodelx.dronestate

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.AirSensePlaneState
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.SystemInfoData
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import java.util.concurrent.ConcurrentHashMap

class DroneStateData {
    @Volatile
    var flightControlData: FlightControlData = FlightControlData()

    /** ADS-B planes the drone reported, by AirSensePlaneState.stateId(). */
    @Volatile
    var adsbReportStateMap: ConcurrentHashMap<String, AirSensePlaneState> = ConcurrentHashMap()

    /** Last RTK report (set and cleared by the RTK manager). */
    @Volatile
    var rtkReportData: Any? = null

    @Volatile
    private var systemInfoData: SystemInfoData? = null

    private val gimbalDataMap = ConcurrentHashMap<GimbalTypeEnum, GimbalData>()
    private val droneInfoData = DroneInfoData()

    fun getGimbalDataMap(): MutableMap<GimbalTypeEnum, GimbalData> = gimbalDataMap

    fun getDroneInfoData(): DroneInfoData = droneInfoData

    fun getSystemInfoData(): SystemInfoData? = systemInfoData

    fun setSystemInfoData(data: SystemInfoData?) {
        systemInfoData = data
    }

    /** Forgets everything (the drone went away). */
    fun clear() {
        flightControlData = FlightControlData()
        adsbReportStateMap = ConcurrentHashMap()
        rtkReportData = null
        systemInfoData = null
        gimbalDataMap.clear()
        droneInfoData.setSn(null)
        droneInfoData.setDroneTypeStr(null)
    }
}
