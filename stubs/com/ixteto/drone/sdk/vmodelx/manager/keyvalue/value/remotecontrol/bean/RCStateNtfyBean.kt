// Stand-in for the drone SDK's key value RCStateNtfyBean (the remote controller's state report).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean

/** Percentages. */
data class RCStateNtfyBean(var remainPowerPercent: Int = 0, var rcSignalQuality: Int = 0, var dspSignalQuality: Int = 0)
