/*
 * Converts the cloud API status between a four-field bean, its Gson JSON form and a
 * CommandCenter.CloudApiStatus protobuf message wrapped in Any. Each bean field is an enum that
 * pack sends as its int value and unpack rebuilds through that enum's fromInt. A field added to
 * one of these methods must also be added to the other, or it will not survive a round trip.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.cloudapi

import ixteto.protocol.CommandCenter
import com.ixteto.drone.sdk.pbprotocol.cloudapi.LiveVideoStatusEnum
import com.ixteto.drone.sdk.pbprotocol.cloudapi.MediaFileStatusEnum
import com.ixteto.drone.sdk.pbprotocol.cloudapi.MqttStatusEnum
import com.ixteto.drone.sdk.pbprotocol.cloudapi.OverallStatusEnum
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.cloudapi.bean.CloudApiStatusDataBean
import com.google.gson.Gson
import com.google.protobuf.Any

class CloudApiStatusConverter : IIxtetoConverter<CloudApiStatusDataBean, CommandCenter.CloudApiStatus>() {
    /**
     * Returns a sample JSON string with every status set to NOT_SET.
     */
    override fun getJsonStr(): String {
        return Gson().toJson(
            CloudApiStatusDataBean(
                OverallStatusEnum.NOT_SET,
                MqttStatusEnum.NOT_SET,
                LiveVideoStatusEnum.NOT_SET,
                MediaFileStatusEnum.NOT_SET
            )
        )
    }

    override fun fromJsonStr(str: String): CloudApiStatusDataBean {
        return Gson().fromJson(str, CloudApiStatusDataBean::class.java)
    }

    /**
     * Copies each enum's value into the matching protobuf field, then wraps the built message.
     */
    override fun pack(bean: CloudApiStatusDataBean): Any? {
        return CommandCenter.CloudApiStatus.newBuilder()
            .setStatus(bean.status.value)
            .setMqttStatus(bean.mqttStatus.value)
            .setLiveVideoStatus(bean.liveVideoStatus.value)
            .setMediaFileStatus(bean.mediaFileStatus.value)
            .build()?.run {
                AnyUtil.packMessage(this)
            }
    }

    override fun unpack(message: Any?): CloudApiStatusDataBean? {
        // The return inside run exits unpack directly with the rebuilt bean.
        message?.unpackMessage(CommandCenter.CloudApiStatus::class.java)?.run {
            return CloudApiStatusDataBean(
                OverallStatusEnum.fromInt(this.status),
                MqttStatusEnum.fromInt(this.mqttStatus),
                LiveVideoStatusEnum.fromInt(this.liveVideoStatus),
                MediaFileStatusEnum.fromInt(this.mediaFileStatus)
            )
        }
        // Returns null when the message is null or cannot be unpacked as CloudApiStatus.
        return null
    }
}
