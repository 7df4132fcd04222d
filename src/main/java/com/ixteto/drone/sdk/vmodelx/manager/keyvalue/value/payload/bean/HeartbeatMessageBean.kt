/*
 * Holds a single heartbeat time interval as a Long value.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean

data class HeartbeatMessageBean(val timeInterval: Long)
