/*
 * Turns calibration progress notifications into CalibrationScheduleBean objects, and only the
 * incoming direction is overridden. The message carries a single calibrationStep int, which is
 * read according to the calibration type: as a compass step, as an IMU step or as a raw gimbal
 * step.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.CalibrationCommandOuterClass

import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.CalibrationScheduleBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CalibrationTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CompassCalibrationStepEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.IMUCalibrationStepEnum
import com.google.protobuf.Any

class CalibrationScheduleConvert : IIxtetoConverter<CalibrationScheduleBean, CalibrationCommandOuterClass.CalibrationScheduleNtfy>() {

    /**
     * One bean is reused for every message, so each unpack mutates and returns the same object.
     * Step fields for types absent from the current message keep their earlier values.
     */
    var bean: CalibrationScheduleBean = CalibrationScheduleBean()
    override fun unpack(message: Any?): CalibrationScheduleBean? {
        return message?.unpackMessage(CalibrationCommandOuterClass.CalibrationScheduleNtfy::class.java)
            ?.let {
                bean.also{ data ->
                    data.calibrationPercent = it.calibrationPercent
                    data.calibrationType = CalibrationTypeEnum.findEnum(it.calibrationType)
                    // For example, type COMPASS with step 2 sets only compassStep, while imcStep
                    // and gimbalStep stay as they were. Any other type sets no step at all.
                    if(data.calibrationType == CalibrationTypeEnum.COMPASS ){
                        data.compassStep = CompassCalibrationStepEnum.findEnum(it.calibrationStep)
                    }else if(data.calibrationType == CalibrationTypeEnum.IMU ){
                        data.imcStep = IMUCalibrationStepEnum.findEnum(it.calibrationStep)
                    }else if(data.calibrationType == CalibrationTypeEnum.GIMBAL_ANGLE ){
                        data.gimbalStep = it.calibrationStep
                    }
                }
            }
    }

}
