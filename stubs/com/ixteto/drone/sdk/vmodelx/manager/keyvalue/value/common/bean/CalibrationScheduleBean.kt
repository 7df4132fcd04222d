// Stand-in for the drone SDK's value CalibrationScheduleBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CalibrationTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CompassCalibrationStepEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.IMUCalibrationStepEnum

/** The step field that fits calibrationType is the one set. */
data class CalibrationScheduleBean(
    var calibrationType: CalibrationTypeEnum = CalibrationTypeEnum.UNKNOWN,
    var calibrationPercent: Int = 0,
    var compassStep: CompassCalibrationStepEnum? = null,
    var imcStep: IMUCalibrationStepEnum? = null,
    var gimbalStep: Int = 0,
)
