// Stand-in for the drone SDK's value CalibrationCommandBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CalibrationTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CmdEnum

data class CalibrationCommandBean(var type: CalibrationTypeEnum = CalibrationTypeEnum.UNKNOWN, var cmd: CmdEnum = CmdEnum.UNKNOWN)
