/*
 * Pairs a zone code with a start and an end Long, and all three are required.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class FlyZoneBean(
    val zoneCode:String,
    val start:Long,
    val end:Long
)
