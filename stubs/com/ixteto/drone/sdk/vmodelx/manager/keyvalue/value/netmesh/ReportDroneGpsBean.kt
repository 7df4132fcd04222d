// Stand-in for the drone SDK's mesh position report ReportDroneGpsBean (a drone's position shared over the mesh).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

data class ReportDroneGpsBean(
    val sn: String,
    val b_latitude: Double,
    val b_longitude: Double,
    /** Metres above the take-off point. */
    val height: Float,
    /** Metres from the home point. */
    val distance: Float,
    val flt_mode: Int,
)
