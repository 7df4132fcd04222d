/*
 * Converts data generation limits between UavDataGenerationLimitBean, JSON text and the
 * UavDataGenerationLimit protobuf message wrapped in a protobuf Any. The bean carries only an
 * enable flag and a limit list. pack copies both into a fresh builder and unpack copies them back,
 * while getJsonStr and fromJsonStr handle the JSON form with Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity

import ixteto.protocol.DataSecurity.UavDataGenerationLimit
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean.UavDataGenerationLimitBean
import com.google.gson.Gson
import com.google.protobuf.Any

class UavDataGenerationLimitConverter :
    IIxtetoConverter<UavDataGenerationLimitBean, UavDataGenerationLimit>() {
    override fun getJsonStr(): String {
        // The sample has enable 1 and a three-entry limit list of zeros.
        return Gson().toJson(UavDataGenerationLimitBean(1, listOf(0, 0, 0)))
    }

    override fun fromJsonStr(str: String): UavDataGenerationLimitBean {
        return Gson().fromJson(str, UavDataGenerationLimitBean::class.java)
    }

    /**
     * 数据转换字节
     */
    override fun pack(bean: UavDataGenerationLimitBean): Any? {
        val message = UavDataGenerationLimit.newBuilder().apply {
            enable = bean.enable
            addAllLimitList(bean.limitList)
        }.build()
        return message?.let { AnyUtil.packMessage(it) }
    }

    /**
     * 字节转数据对象
     */
    override fun unpack(bytes: Any?): UavDataGenerationLimitBean? {
        val message = bytes?.unpackMessage(UavDataGenerationLimit::class.java)
        return message?.let {
            // limitList is the message's own repeated list, which protobuf keeps unmodifiable.
            UavDataGenerationLimitBean(
                enable = it.enable,
                limitList = it.limitListList
            )
        }

    }
}
