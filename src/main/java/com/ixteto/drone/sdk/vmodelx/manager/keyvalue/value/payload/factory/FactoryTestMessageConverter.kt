/*
 * Converts a factory test control message, made of a sequence number and an enable value, between
 * a bean, Gson JSON and the factoryTestMessage protobuf wrapped in a protobuf Any. Its AnyUtil
 * comes from the extensions package, not from pbprotocol.utils as in the atom and report
 * converters.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.factory

import ixteto.protocol.FactoryTestMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory.FactoryTestMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

class FactoryTestMessageConverter : IIxtetoConverter<FactoryTestMessageBean, FactoryTestMessage.factoryTestMessage>() {
    /**
     * A new Gson is created on every call; the template has both fields set to zero.
     */
    override fun getJsonStr(): String = Gson().toJson(FactoryTestMessageBean(0, 0))

    override fun fromJsonStr(str: String): FactoryTestMessageBean? = Gson().fromJson(str, FactoryTestMessageBean::class.java)

    override fun pack(bean: FactoryTestMessageBean): Any? {
        val message = FactoryTestMessage.factoryTestMessage.newBuilder()
            .setSeq(bean.seq)
            .setEnable(bean.enable)
            .build()
        // Wraps the built message so callers receive a protobuf Any, the form that unpack expects
        // back.
        return AnyUtil.packMessage(message)
    }

    override fun unpack(message: Any?): FactoryTestMessageBean? {
        // A null message, or a null result from unpackMessage, gives null; otherwise seq and
        // enable are copied into the bean in that order.
        return message?.unpackMessage(FactoryTestMessage.factoryTestMessage::class.java)?.run {
            FactoryTestMessageBean(seq, enable)
        }
    }
}
