/*
 * Converts one payload's status between PayloadInfoBean and a payloadInfo protobuf wrapped in an
 * Any, and between the bean and JSON through Gson. pack and unpack copy the same seven fields, so
 * a bean that is packed and then unpacked keeps its values, and AccessPayloadListConverter calls
 * both methods for each list entry.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload

import ixteto.access.AccessMessage.payloadInfo

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.enums.PayloadType
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * 描述  :Payload信息实体类转换器
 */
class AccessPayloadInfoConverter : IIxtetoConverter<PayloadInfoBean,payloadInfo>(){

    /**
     * Writes id, type, online flag, last active time, position and both version strings.
     */
    override fun pack(bean: PayloadInfoBean): Any? {
        val protoBuf = payloadInfo.newBuilder()
            .setPayloadId(bean.payloadId)
            .setPayloadType(bean.payloadType)
            .setIsOnline(bean.isOnline)
            .setLastActiveTime(bean.lastActiveTime)
            .setPayloadPosition(bean.payloadPosition)
            .setPsdklibVersion(bean.psdklibVersion)
            .setPayloadVersion(bean.payloadVersion)
            .build()
        return AnyUtil.packMessage(protoBuf)
    }

    override fun unpack(message: Any?): PayloadInfoBean? {
        // A null message skips AnyUtil and falls through to the null return at the end.
        var protoBuf = message?.let {
            AnyUtil.unpackMessage(message, payloadInfo::class.java)
        }
        protoBuf?.let {
            return PayloadInfoBean(
                it.payloadId,
                it.payloadType,
                it.isOnline,
                it.lastActiveTime,
                it.payloadPosition,
                it.psdklibVersion,
                it.payloadVersion
            )
        }
        return null
    }

    override fun getJsonStr(): String {
        // The values are fixed: id 1, thrower type, online 1, last active time 987654321, position
        // 1 and empty version strings, so the output shows the bean's JSON layout.
        val bean = PayloadInfoBean(1,PayloadType.PAYLOAD_THROWER.value,1,987654321L,1,"","")
        return Gson().toJson(bean)
    }

    override fun fromJsonStr(str: String): PayloadInfoBean {
        // Fields are matched by name, and text that is not valid JSON makes Gson throw instead of
        // returning null.
        return Gson().fromJson(str,PayloadInfoBean::class.java)
    }
}
