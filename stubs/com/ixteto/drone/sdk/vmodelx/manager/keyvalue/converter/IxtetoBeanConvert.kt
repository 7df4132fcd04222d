// Stand-in converter for key values whose own converter the SDK does not hold here: the value travels as Gson JSON in a ParameterString.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import com.google.gson.Gson
import com.google.protobuf.Any
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import java.lang.reflect.Type

open class IxtetoBeanConvert<T>(private val type: Type) : IIxtetoConverter<T, CommonMessage.ParameterString>() {

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType =
        DroneBaseParamModel.DroneParameterType.STRING

    override fun pack(bean: T): Any? =
        AnyUtil.packMessage(CommonMessage.ParameterString.newBuilder().setValue(Gson().toJson(bean)).build())

    override fun unpack(message: Any?): T? =
        message?.unpackMessage(CommonMessage.ParameterString::class.java)?.let { Gson().fromJson<T>(it.value, type) }
}

/** An IxtetoBeanConvert for T, generic arguments included. */
inline fun <reified T> ixtetoBeanConvert(): IxtetoBeanConvert<T> =
    IxtetoBeanConvert(object : com.google.gson.reflect.TypeToken<T>() {}.type)
