/*
 * Holds one unlock flag that defaults to false when omitted.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

data class DroneUnlockNtfyBean(var isUnlock: Boolean = false)
