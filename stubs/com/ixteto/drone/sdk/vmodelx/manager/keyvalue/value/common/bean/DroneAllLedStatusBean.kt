// Stand-in for the drone SDK's value DroneAllLedStatusBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class DroneAllLedStatusBean(var nightLedStatus: Boolean = false, var ledsStatus: List<DroneLedStatusBean> = listOf())
