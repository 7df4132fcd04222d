// Stand-in for the drone SDK's value HardwareButtonInfoBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RCButtonTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RcButtonStateEnum

data class HardwareButtonInfoBean(
    var buttonType: RCButtonTypeEnum? = null,
    var clickType: RcButtonStateEnum? = null,
    var thumbWheelValue: Int = 0,
)
