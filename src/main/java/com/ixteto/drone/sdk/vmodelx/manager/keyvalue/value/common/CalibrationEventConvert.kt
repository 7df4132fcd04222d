/*
 * Converts calibration event notifications between CalibrationEventBean and the
 * CalibrationEventNtfy protobuf message wrapped in an Any. pack writes the int codes of the
 * calibration type and event enums into the builder and wraps the result. unpack reads the two
 * ints back and resolves each one with its enum's findEnum. Unlike the command converter beside
 * it, this class overrides no JSON sample or parser.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.CalibrationCommandOuterClass
import ixteto.protocol.DroneBaseParamModel

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.CalibrationEventBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CalibrationEventEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CalibrationTypeEnum
import com.google.protobuf.Any

class CalibrationEventConvert : IIxtetoConverter<CalibrationEventBean,CalibrationCommandOuterClass.CalibrationEventNtfy>() {

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: CalibrationEventBean): Any? {
        return CalibrationCommandOuterClass.CalibrationEventNtfy.newBuilder().let {
            it.calibrationType = bean.calibrationType.value
            it.calibrationEvent = bean.calibrationEvent.value
            it.build()
        }?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): CalibrationEventBean? {
        return message?.unpackMessage(CalibrationCommandOuterClass.CalibrationEventNtfy::class.java)?.let {
            // A new bean is built for each message, so a caller holding an earlier result does not
            // see it change.
            CalibrationEventBean().let { bean ->
                bean.calibrationType = CalibrationTypeEnum.findEnum(it.calibrationType)
                bean.calibrationEvent = CalibrationEventEnum.findEnum(it.calibrationEvent)
                bean
            }
        }
    }
}
