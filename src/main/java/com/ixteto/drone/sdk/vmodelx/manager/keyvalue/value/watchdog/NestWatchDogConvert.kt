/*
 * Converts the watchdog settings bean to and from a protobuf NestWatchDogMsg wrapped in Any, and
 * to and from JSON with Gson. pack passes the bean and a fresh builder, with their runtime
 * classes, to ReflectUtil before it builds and packs the message. unpack does the reverse, passing
 * the unpacked message and a new WatchDogBean to ReflectUtil and returning that bean. The
 * parameter type reported to callers is ANY_DATA, which matches the Any payload.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.watchdog

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestWatchDogConvert : IIxtetoConverter<WatchDogBean, NestMessage.NestWatchDogMsg>() {
    override fun pack(bean: WatchDogBean): Any? {
        val builder = NestMessage.NestWatchDogMsg.newBuilder()
        ReflectUtil.evaluationToProto(bean, builder, bean.javaClass, builder.javaClass)
        return builder.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): WatchDogBean? {
        // A null message short-circuits to null, so no bean is created.
        val msg = message?.unpackMessage(NestMessage.NestWatchDogMsg::class.java)?.let {
            val bean = WatchDogBean()
            ReflectUtil.evaluationFromProto(
                bean,
                it,
                WatchDogBean::class.java,
                NestMessage.NestWatchDogMsg::class.java
            )
            bean
        }
        return msg
    }

    override fun fromJsonStr(str: String): WatchDogBean? {
        return Gson().fromJson(str, WatchDogBean::class.java)
    }

    override fun getJsonStr(): String {
        // Serializes a default bean, which gives {"command":1,"overtime":15,"mode":1}.
        return Gson().toJson(WatchDogBean())
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
