/*
 * Converts between RcModeSwitchBean and the RemoteControlMode protobuf message. Packing sets three
 * fields by hand inside run, whose last expression, build(), becomes the value passed to
 * AnyUtil.packMessage. Unpacking instead fills a new bean through ReflectUtil from the decoded
 * message. Both directions start or end at a protobuf Any.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.RemoteControlModeOuterClass

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.RcModeSwitchBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class RcSwitchConvert :
    IIxtetoConverter<RcModeSwitchBean, RemoteControlModeOuterClass.RemoteControlMode>() {
    override fun pack(bean: RcModeSwitchBean) = AnyUtil.packMessage(
        RemoteControlModeOuterClass.RemoteControlMode.newBuilder().run {
            // Only messageType, paramsLength and actionType are written, so a field added to the
            // bean reaches the message only once a line for it is added here.
            messageType = bean.messageType
            paramsLength = bean.paramsLength
            actionType = bean.actionType
            build()
        }
    )

    override fun unpack(message: Any?): RcModeSwitchBean? {
        // A null message, or a null from unpackMessage, yields null rather than an empty bean.
        val pb = message?.unpackMessage(RemoteControlModeOuterClass.RemoteControlMode::class.java)
        return pb?.let {
            RcModeSwitchBean().also { bean ->
                ReflectUtil.evaluationFromProto(
                    bean,
                    it,
                    bean::class.java,
                    RemoteControlModeOuterClass.RemoteControlMode::class.java
                )
            }
        }
    }

    override fun getParameterMessageType() = DroneBaseParamModel.DroneParameterType.ANY_DATA

    override fun getJsonStr() = Gson().toJson(RcModeSwitchBean())

    override fun fromJsonStr(str: String) = Gson().fromJson(str, RcModeSwitchBean::class.java)
}
