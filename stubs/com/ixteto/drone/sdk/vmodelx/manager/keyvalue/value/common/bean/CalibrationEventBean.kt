// Stand-in for the drone SDK's value CalibrationEventBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CalibrationEventEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CalibrationTypeEnum

data class CalibrationEventBean(
    var calibrationType: CalibrationTypeEnum = CalibrationTypeEnum.UNKNOWN,
    var calibrationEvent: CalibrationEventEnum = CalibrationEventEnum.UNKNOWN,
)
