/*
 * Converts a calibration command between CalibrationCommandBean and the CalibrationCommand
 * protobuf message carried in an Any, with JSON as the bean's text form. On the way out, the two
 * enums are reduced to their int values. On the way in, findEnum turns those ints back into enums.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.CalibrationCommandOuterClass
import ixteto.protocol.DroneBaseParamModel

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.CalibrationCommandBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CalibrationTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CmdEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class CalibrationCommandConvert : IIxtetoConverter<CalibrationCommandBean,CalibrationCommandOuterClass.CalibrationCommand>() {

    override fun getJsonStr(): String? {
        // The sample command, serialised with Gson, starts an IMU calibration.
        return Gson().toJson(CalibrationCommandBean(CalibrationTypeEnum.IMU,CmdEnum.START))
    }

    override fun fromJsonStr(str: String): CalibrationCommandBean {
        return Gson().fromJson(str, CalibrationCommandBean::class.java)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: CalibrationCommandBean): Any? {
        return CalibrationCommandOuterClass.CalibrationCommand.newBuilder().let {
            // Only the numeric codes of the enums go into the message, not their names.
            it.type = bean.type.value
            it.cmd = bean.cmd.value
            it.build()
        }?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): CalibrationCommandBean? {
        return message?.unpackMessage(CalibrationCommandOuterClass.CalibrationCommand::class.java)?.let {
            // A fresh bean is filled on each call, so results from earlier messages are never
            // shared or changed afterwards.
            CalibrationCommandBean().let { bean ->
                bean.type = CalibrationTypeEnum.findEnum(it.type)
                bean.cmd = CmdEnum.findEnum(it.cmd)
                bean
            }
        }
    }



}
