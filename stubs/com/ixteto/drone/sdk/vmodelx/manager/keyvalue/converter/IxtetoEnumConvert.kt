// Stand-in converter for enum key values whose own converter the SDK does not hold here: the enum's number in a ParameterInt32.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import com.google.protobuf.Any
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel

open class IxtetoEnumConvert<E>(private val toValue: (E) -> Int, private val fromValue: (Int) -> E) :
    IIxtetoConverter<E, CommonMessage.ParameterInt32>() {

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType =
        DroneBaseParamModel.DroneParameterType.INT32

    override fun pack(bean: E): Any? =
        AnyUtil.packMessage(CommonMessage.ParameterInt32.newBuilder().setValue(toValue(bean)).build())

    override fun unpack(message: Any?): E? =
        message?.unpackMessage(CommonMessage.ParameterInt32::class.java)?.let { fromValue(it.value) }
}
