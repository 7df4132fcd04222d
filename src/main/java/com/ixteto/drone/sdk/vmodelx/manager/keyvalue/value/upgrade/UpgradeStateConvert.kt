/*
 * Sends an upgrade state enum over the wire as one int inside the shared ParameterInt32 message,
 * wrapped in a protobuf Any. pack writes the enum's value, and unpack reads it back through
 * UpgradeStateEnum.findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeStateEnum
import com.google.protobuf.Any

class UpgradeStateConvert : IIxtetoConverter<UpgradeStateEnum, CommonMessage.ParameterInt32>() {

    override fun pack(bean: UpgradeStateEnum): Any? {
        return CommonMessage.ParameterInt32.newBuilder().let {
            it.value = bean.value
            it.build()
        }?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): UpgradeStateEnum? {
        // A null message, or a null result from unpackMessage, gives null instead of an enum.
        val paramMessage = message?.unpackMessage(CommonMessage.ParameterInt32::class.java)
        paramMessage?.run {
            return UpgradeStateEnum.findEnum(value)
        }
        return null
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        // INT32, unlike the other upgrade converters, because the payload is a single int
        // parameter.
        return DroneBaseParamModel.DroneParameterType.INT32
    }
}
