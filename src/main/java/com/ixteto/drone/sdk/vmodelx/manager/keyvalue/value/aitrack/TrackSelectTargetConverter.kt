/*
 * Converts a tracking target selection between TrackTargetRectBean and a TrackSelectTargetMsg
 * packed in a protobuf Any, and between the bean and a Gson JSON string. unpack reads each message
 * field into the bean, and pack writes the bean back field by field. getJsonStr and fromJsonStr
 * round-trip the bean through JSON, with getJsonStr supplying a fixed default. The parameter type
 * is reported as ANY_DATA, not a scalar type.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aitrack

import ixteto.protocol.AITrackMissionMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums.AiDetectSceneTypeEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class TrackSelectTargetConverter : IIxtetoConverter<TrackTargetRectBean, AITrackMissionMessage.TrackSelectTargetMsg>() {

    override fun getJsonStr(): String {
        // The default JSON is a rectangle starting at (0.5, 0.5) with width and height 0.5, lens
        // and object id 0, and scene type UNRECOGNIZED.
        return Gson().toJson(TrackTargetRectBean(0.5f, 0.5f, 0.5f, 0.5f, 0, AiDetectSceneTypeEnum.UNRECOGNIZED, 0))
    }
    override fun fromJsonStr(str: String): TrackTargetRectBean? {
        // Gson fills fields present in the string, and the bean's no-arg constructor supplies the
        // rest.
        return Gson().fromJson(str, TrackTargetRectBean::class.java)
    }

    override fun unpack(message: Any?): TrackTargetRectBean? {
        return message?.unpackMessage(AITrackMissionMessage.TrackSelectTargetMsg::class.java)?.let {
            // The message's integer sceneType goes through AiDetectSceneTypeEnum.find, and lensId
            // and objectId are copied as plain ints.
            TrackTargetRectBean(it.startX, it.startY, it.width, it.height, it.lensId, AiDetectSceneTypeEnum.find(it.sceneType), it.objectId)
        }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: TrackTargetRectBean): Any? {
        return AITrackMissionMessage.TrackSelectTargetMsg.newBuilder().setStartX(bean.startX)
            .setStartY(bean.startY)
            .setWidth(bean.width)
            .setHeight(bean.height)
            .setSceneType(bean.sceneType.value).apply {
                // A null objectId or lensId is simply not set on the builder, so the message
                // carries the field's protobuf default.
                bean.objectId?.let { setObjectId(it) }
                bean.lensId?.let { setLensId(it) }
            }.build()?.let { AnyUtil.packMessage(it) }
    }
}
