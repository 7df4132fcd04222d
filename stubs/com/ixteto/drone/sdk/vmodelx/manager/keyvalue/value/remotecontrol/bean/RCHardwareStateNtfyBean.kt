// Stand-in for the drone SDK's value RCHardwareStateNtfyBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RCButtonTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RcFlightModeEnum

data class RCHardwareStateNtfyBean(
    var leftHorizontalValue: Int = 0,
    var leftVerticalValue: Int = 0,
    var rightHorizontalValue: Int = 0,
    var rightVerticalValue: Int = 0,
    var wheelValue1: Int = 0,
    var wheelValue2: Int = 0,
    var flightMode: RcFlightModeEnum? = null,
    var buttonType: RCButtonTypeEnum? = null,
    var buttonTypeValue: Int = 0,
    var combinedButtonType: Int = 0,
)
