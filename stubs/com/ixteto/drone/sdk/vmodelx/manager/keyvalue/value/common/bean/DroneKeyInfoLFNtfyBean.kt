// Stand-in for the drone SDK's DroneKeyInfoLFNtfyBean: the drone's low-frequency key report (its joystick part).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class DroneKeyInfoLFNtfyBean(
    var joyStickBean: DroneKeyInfoJoyStickBean = DroneKeyInfoJoyStickBean(),
)
