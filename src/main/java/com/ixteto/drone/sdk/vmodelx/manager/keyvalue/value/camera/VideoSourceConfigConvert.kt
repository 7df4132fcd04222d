/*
 * Converts the camera video source settings between a VideoSourceConfigBean and the
 * CameraVideoSourceConfigInfo protobuf message, which travels wrapped in a protobuf Any. Both pack
 * and unpack move fields by reflection through ReflectUtil, so the bean and the message must keep
 * matching fields for a value to survive the round trip. getJsonStr and fromJsonStr handle the
 * JSON form of the same bean through Gson. getParameterMessageType tags the payload as ANY_DATA
 * because it is a whole message rather than a single scalar.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage.CameraVideoSourceConfigInfo
import ixteto.protocol.DroneBaseParamModel.DroneParameterType

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.VideoSourceConfigBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ResistanceBlinkEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoStandardEnum
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class VideoSourceConfigConvert: IIxtetoConverter<VideoSourceConfigBean, CameraVideoSourceConfigInfo>(),
    IxtetoProguardKeepTag {

    override fun getJsonStr(): String {
        // Serialises a fixed sample bean, which shows callers the JSON shape that fromJsonStr
        // accepts.
        return Gson().toJson(VideoSourceConfigBean(50, VideoStandardEnum.PAL, ResistanceBlinkEnum.TYPE_50HZ, true))
    }

    override fun fromJsonStr(str: String): VideoSourceConfigBean {
        return Gson().fromJson(str, VideoSourceConfigBean::class.java)
    }

    override fun pack(bean: VideoSourceConfigBean): Any? {
        val builder = CameraVideoSourceConfigInfo.newBuilder()
        // Copies the bean's fields onto the builder by reflection
        ReflectUtil.evaluationToProto(
            bean,
            builder,
            bean::class.java,
            builder::class.java
        )
        val cameraVideoSourceConfigInfo: CameraVideoSourceConfigInfo = builder.build()

        return AnyUtil.packMessage(cameraVideoSourceConfigInfo)
    }

    override fun unpack(message: Any?): VideoSourceConfigBean? {

        // If the message is null, or unpackMessage gives null, the safe calls carry that null
        // through, and unpack returns null.
        val cameraVideoSourceConfigInfo = message?.unpackMessage<CameraVideoSourceConfigInfo>(CameraVideoSourceConfigInfo::class.java)
        return cameraVideoSourceConfigInfo?.let {
            // The bean starts from its no-argument defaults, and the reflection copy then fills it
            // from the message.
            val  videoSourceConfigBean = VideoSourceConfigBean()
            ReflectUtil.evaluationFromProto(videoSourceConfigBean, it, VideoSourceConfigBean::class.java, CameraVideoSourceConfigInfo::class.java)
            return videoSourceConfigBean
        }

    }

    override fun getParameterMessageType(): DroneParameterType {
        return DroneParameterType.ANY_DATA
    }
}
