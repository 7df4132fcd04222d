// Stand-in for the drone SDK's flyable zone entry Zone (one region code with its time window).
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

class Zone(
    val countryCode: String = "",
    val startTimestamp: Long = 0,
    val endTimestamp: Long = 0,
    val zoneType: Any? = null,
)
