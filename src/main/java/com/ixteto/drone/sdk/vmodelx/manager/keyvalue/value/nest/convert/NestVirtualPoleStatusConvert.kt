/*
 * Converts between NestVirtualPoleStatusBean and the NestVirtualPoleStateNtfy protobuf message,
 * copying seven fields one-to-one by hand in each direction. pack builds the message and hands it
 * to AnyUtil.packMessage, and unpack does the reverse starting from a protobuf Any. The JSON
 * methods work only on the bean and never touch the message.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestVirtualPoleStatusBean
import com.google.gson.Gson
import com.google.protobuf.Any

class NestVirtualPoleStatusConvert : IIxtetoConverter<NestVirtualPoleStatusBean, NestMessage.NestVirtualPoleStateNtfy>() {
    override fun pack(bean: NestVirtualPoleStatusBean) = AnyUtil.packMessage(
        NestMessage.NestVirtualPoleStateNtfy.newBuilder()
            .apply {
                // Values are copied as they are, with no range or sign check, so whatever the bean
                // holds is sent. A field added to the bean needs a line here and a matching line
                // in unpack.
                leftHorizontalValue = bean.leftHorizontalValue
                leftVerticalValue = bean.leftVerticalValue
                rightHorizontalValue = bean.rightHorizontalValue
                rightVerticalValue = bean.rightVerticalValue
                gimbalPitch = bean.gimbalPitch
                generalKey = bean.generalKey
                combinedKey = bean.combinedKey
            }.build())

    override fun unpack(message: Any?): NestVirtualPoleStatusBean? {
        // A null message short-circuits to a null result, and so does a null from unpackMessage,
        // so callers get null rather than an empty bean.
        val pb = message?.unpackMessage(NestMessage.NestVirtualPoleStateNtfy::class.java)
        return pb?.let {
            NestVirtualPoleStatusBean().also { bean ->
                bean.leftHorizontalValue = pb.leftHorizontalValue
                bean.leftVerticalValue = pb.leftVerticalValue
                bean.rightHorizontalValue = pb.rightHorizontalValue
                bean.rightVerticalValue = pb.rightVerticalValue
                bean.gimbalPitch = pb.gimbalPitch
                bean.generalKey = pb.generalKey
                bean.combinedKey = pb.combinedKey
            }
        }
    }

    override fun getParameterMessageType() = DroneBaseParamModel.DroneParameterType.ANY_DATA

    /**
     * Serializes a freshly built bean, so the JSON shows default values only.
     */
    override fun getJsonStr() = Gson().toJson(NestVirtualPoleStatusBean())

    override fun fromJsonStr(str: String) = Gson().fromJson(str, NestVirtualPoleStatusBean::class.java)
}
