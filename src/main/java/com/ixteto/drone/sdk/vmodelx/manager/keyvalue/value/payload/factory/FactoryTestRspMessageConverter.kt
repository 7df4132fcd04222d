/*
 * Converts the reply to a factory test control message, a sequence number and a result code,
 * between a bean, Gson JSON and the factoryTestRspMessage protobuf wrapped in a protobuf Any. It
 * follows FactoryTestMessageConverter step for step, with rlt in place of enable.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.factory

import ixteto.protocol.FactoryTestMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory.FactoryTestRspMessageBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 *@description: 工厂测试控制返回消息转换器
 **/
class FactoryTestRspMessageConverter : IIxtetoConverter<FactoryTestRspMessageBean, FactoryTestMessage.factoryTestRspMessage>() {
    /**
     * A new Gson is created on every call; the template has seq and rlt set to zero.
     */
    override fun getJsonStr(): String = Gson().toJson(FactoryTestRspMessageBean(0, 0))

    override fun fromJsonStr(str: String): FactoryTestRspMessageBean? = Gson().fromJson(str, FactoryTestRspMessageBean::class.java)

    /**
     * Copies seq and rlt into the builder, then wraps the result with AnyUtil from the extensions
     * package.
     */
    override fun pack(bean: FactoryTestRspMessageBean): Any? {
        val message = FactoryTestMessage.factoryTestRspMessage.newBuilder()
            .setSeq(bean.seq)
            .setRlt(bean.rlt)
            .build()
        return AnyUtil.packMessage(message)
    }

    override fun unpack(message: Any?): FactoryTestRspMessageBean? {
        // A null message, or a null result from unpackMessage, gives null; otherwise seq and rlt
        // become the bean's two fields.
        return message?.unpackMessage(FactoryTestMessage.factoryTestRspMessage::class.java)?.run {
            FactoryTestRspMessageBean(seq, rlt)
        }
    }
}
