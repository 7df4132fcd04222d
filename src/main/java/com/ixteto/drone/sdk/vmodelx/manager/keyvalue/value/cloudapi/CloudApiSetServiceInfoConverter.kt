/*
 * Converts service-info settings between a bean, its Gson JSON form and a
 * CommandCenter.CloudApiSetServiceInfo protobuf message wrapped in Any. pack and unpack mirror
 * each other: the service type travels as its int value, and the URLs travel as a repeated field.
 * No state is kept between calls, and each JSON call creates its own Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.cloudapi

import ixteto.protocol.CommandCenter
import com.ixteto.drone.sdk.pbprotocol.cloudapi.CloudApiServiceType
import com.ixteto.drone.sdk.pbprotocol.cloudapi.CloudApiSetServiceInfoDataBean
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.google.gson.Gson
import com.google.protobuf.Any

class CloudApiSetServiceInfoConverter : IIxtetoConverter<CloudApiSetServiceInfoDataBean, CommandCenter.CloudApiSetServiceInfo>() {
    /**
     * Returns a sample JSON string built from an access-type bean with a single service URL.
     */
    override fun getJsonStr(): String {
        return Gson().toJson(
            CloudApiSetServiceInfoDataBean(
                CloudApiServiceType.CLOUD_API_SERVICE_ACCESS,
                listOf("mqtt://203.0.113.10:1883/api/register?user=example_user&password=PASSWORD_PLACEHOLDER")
            )
        )
    }

    override fun fromJsonStr(str: String): CloudApiSetServiceInfoDataBean {
        return Gson().fromJson(str, CloudApiSetServiceInfoDataBean::class.java)
    }

    override fun pack(bean: CloudApiSetServiceInfoDataBean): Any? {
        val info = CommandCenter.CloudApiSetServiceInfo.newBuilder()
            .setType(bean.type.value)
            .addAllServiceUrl(bean.serviceUrls)
            .build()
        return AnyUtil.packMessage(info)
    }

    override fun unpack(message: Any?): CloudApiSetServiceInfoDataBean? {
        val info = message?.unpackMessage(CommandCenter.CloudApiSetServiceInfo::class.java)
        info?.apply {
            // A type code that matches no CloudApiServiceType value becomes
            // CLOUD_API_SERVICE_UNKNOWN instead of causing a failure.
            val type = CloudApiServiceType.values().find { it.value == info.type } ?: CloudApiServiceType.CLOUD_API_SERVICE_UNKNOWN
            val urls = info.serviceUrlList.toList()
            return CloudApiSetServiceInfoDataBean(type, urls)
        }
        // Reached when the message is null or does not unpack as this message type.
        return null
    }
}
