/*
 * Converts the nest system info notification between NestSystemInfoNotify inside a protobuf Any
 * and NestSystemInfoBean, and handles JSON with Gson. pack maps fields by reflection through
 * ReflectUtil, while unpack sets only cpu_temp by hand.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.NestMessage.NestSystemInfoNotify

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemInfoBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestSystemInfoConvert : IIxtetoConverter<NestSystemInfoBean, NestSystemInfoNotify>() {

    override fun fromJsonStr(str: String): NestSystemInfoBean {
        return Gson().fromJson(str, NestSystemInfoBean::class.java)
    }

    override fun getJsonStr(): String {
        return Gson().toJson(NestSystemInfoBean())
    }

    override fun pack(bean: NestSystemInfoBean): Any? = NestSystemInfoNotify.newBuilder().let {
        ReflectUtil.evaluationToProto(bean, it, bean::class.java, it::class.java)
        it.build()
    }?.let { AnyUtil.packMessage(it) }

    /**
     * A null message or a null unpack result gives null. Otherwise only cpu_temp is filled, so
     * every other bean field keeps its default value, and a field added to the proto must be
     * copied here before it appears in the bean.
     */
    override fun unpack(message: Any?): NestSystemInfoBean? {
        message?.unpackMessage(NestSystemInfoNotify::class.java)?.run {
            return NestSystemInfoBean().apply {
                cpu_temp = cpuTemp
            }
        }
        return null
    }

    override fun getParameterMessageType(): DroneParameterType = DroneParameterType.ANY_DATA

}
