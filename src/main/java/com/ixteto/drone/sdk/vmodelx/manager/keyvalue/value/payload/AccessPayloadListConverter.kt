/*
 * Converts a list of payloads between PayloadListBean and a payloadList protobuf wrapped in an
 * Any, handing each entry to a new AccessPayloadInfoConverter. Both directions keep the list
 * order, and JSON goes through Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload

import ixteto.access.AccessMessage.payloadInfo
import ixteto.access.AccessMessage.payloadList

import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadListBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.enums.PayloadType
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * 描述  :Payload列表信息实体转换器
 */
class AccessPayloadListConverter : IIxtetoConverter<PayloadListBean,payloadList>(){

    override fun pack(bean: PayloadListBean): Any? {

        val builder = payloadList.newBuilder()
        bean.payloadList.forEach {
            // the single converter returns a packed Any, so take the payloadInfo back out of it
            val payload = AnyUtil.unpackMessage(AccessPayloadInfoConverter().pack(it)!!, payloadInfo::class.java)
            // Entries are appended in bean order, so index i of the repeated field matches index i
            // of bean.payloadList.
            builder.addPayloadList(payload)
        }
        return AnyUtil.packMessage(builder.build())
    }

    override fun unpack(message: Any?): PayloadListBean? {
        var protoBuf = message?.let {
            AnyUtil.unpackMessage(message, payloadList::class.java)
        }
        protoBuf?.let {
            var data = mutableListOf<PayloadInfoBean>()
            val payloadList = it.payloadListList
            payloadList.forEach {
                // Each entry is wrapped back into an Any only because the single converter's
                // unpack takes an Any.
                var payloadInfo = AccessPayloadInfoConverter().unpack(AnyUtil.packMessage(it))
                if (payloadInfo == null) {
                    // A failed entry becomes an all-zero PAYLOAD_UNKNOWN bean, so the result keeps
                    // the same length and indices as the protobuf list.
                    payloadInfo = PayloadInfoBean(0,PayloadType.PAYLOAD_UNKNOWN.value,0,0L,0,"","")
                }
                data.add(payloadInfo)
            }
            // An empty repeated field gives an empty PayloadListBean, not null.
            return PayloadListBean(data)
        }
        return null
    }

    override fun getJsonStr(): String {
        // There are two fixed entries, id 1 as an online thrower and id 2 as an offline power
        // payload, which show the JSON layout of a list.
        val bean = PayloadListBean(listOf(
            PayloadInfoBean(1,PayloadType.PAYLOAD_THROWER.value,1,987654321L,0,"",""),
            PayloadInfoBean(2,PayloadType.PAYLOAD_POWER.value,0,0L,0,"","")
        ))
        return Gson().toJson(bean)
    }

    override fun fromJsonStr(str: String): PayloadListBean {
        return Gson().fromJson(str,PayloadListBean::class.java)
    }
}
