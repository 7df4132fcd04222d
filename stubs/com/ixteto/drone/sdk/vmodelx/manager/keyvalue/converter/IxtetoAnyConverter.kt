// Stand-in for the drone SDK's IxtetoAnyConverter: a payload value of the class it is told, carried as Gson JSON in a
// ParameterString.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import com.google.gson.Gson
import com.google.protobuf.Any
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel

class IxtetoAnyConverter<T> : IIxtetoConverter<T, CommonMessage.ParameterString>() {
    private var targetClass: Class<*>? = null

    fun setTargetClass(clazz: Class<*>): IxtetoAnyConverter<T> = apply { targetClass = clazz }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType =
        DroneBaseParamModel.DroneParameterType.STRING

    override fun pack(bean: T): Any? =
        AnyUtil.packMessage(CommonMessage.ParameterString.newBuilder().setValue(Gson().toJson(bean)).build())

    @Suppress("UNCHECKED_CAST")
    override fun unpack(message: Any?): T? {
        val clazz = targetClass ?: return null
        return message?.unpackMessage(CommonMessage.ParameterString::class.java)?.let { Gson().fromJson(it.value, clazz) as T }
    }
}
