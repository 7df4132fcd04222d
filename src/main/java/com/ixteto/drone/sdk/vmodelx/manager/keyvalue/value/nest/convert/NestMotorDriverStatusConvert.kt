/*
 * Converts nest motor-driver state between a JSON string, a NestMotorDriverStatusBean and a
 * NestMessage.NestMotorDriverStateNtfy wrapped in a protobuf Any. The JSON side creates a new Gson
 * on each call. pack fills a proto builder from the bean through ReflectUtil and wraps the built
 * message, while unpack opens the Any and copies the fields back one by one. The converter keeps
 * no state between calls, so its methods can be called in any order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestMotorDriverStatusBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestMotorDriverStatusConvert : IIxtetoConverter<NestMotorDriverStatusBean, NestMessage.NestMotorDriverStateNtfy>() {
    override fun fromJsonStr(str: String): NestMotorDriverStatusBean? {
        return Gson().fromJson(str, NestMotorDriverStatusBean::class.java)
    }

    override fun getJsonStr(): String? {
        // Serializes a default-constructed bean, so the result is a template that shows default
        // values; Gson omits any field that is null.
        return Gson().toJson(NestMotorDriverStatusBean())
    }

    override fun pack(bean: NestMotorDriverStatusBean): Any? {
        val builder = NestMessage.NestMotorDriverStateNtfy.newBuilder()
        // The bean and builder are passed in with their runtime classes; whatever ReflectUtil sets
        // on the builder is what build() captures.
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): NestMotorDriverStatusBean? {
        val nestRepository = message?.unpackMessage(NestMessage.NestMotorDriverStateNtfy::class.java)
        return if (nestRepository != null) {
            // Unlike pack, this copies fields explicitly instead of by reflection: door, xbar,
            // ybar and zbar each supply a status, an angle and a limit-switch status, twelve
            // fields in all, so a proto field not listed here never reaches the bean.
            val motorDriverStatusBean = NestMotorDriverStatusBean()
            motorDriverStatusBean.door_status = nestRepository.doorStatus
            motorDriverStatusBean.door_angle = nestRepository.doorAngle
            motorDriverStatusBean.door_limit_sw_status = nestRepository.doorLimitSwStatus
            motorDriverStatusBean.xbar_status = nestRepository.xbarStatus
            motorDriverStatusBean.xbar_angle = nestRepository.xbarAngle
            motorDriverStatusBean.xbar_limit_sw_status = nestRepository.xbarLimitSwStatus
            motorDriverStatusBean.ybar_status = nestRepository.ybarStatus
            motorDriverStatusBean.ybar_angle = nestRepository.ybarAngle
            motorDriverStatusBean.ybar_limit_sw_status =
                nestRepository.ybarLimitSwStatus
            motorDriverStatusBean.zbar_status = nestRepository.zbarStatus
            motorDriverStatusBean.zbar_angle = nestRepository.zbarAngle
            motorDriverStatusBean.zbar_limit_sw_status =
                nestRepository.zbarLimitSwStatus
            motorDriverStatusBean
        } else null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
