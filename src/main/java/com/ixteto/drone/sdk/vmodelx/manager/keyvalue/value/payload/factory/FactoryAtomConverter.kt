/*
 * Converts one factory self-test entry (id, state and abnormal reason) between a bean, Gson JSON
 * and the factoryAtom protobuf message. pack and unpack go through a protobuf Any. packFactoryAtom
 * and unpackFactoryAtom work on the bare factoryAtom instead. FactorySelfTestReportConverter uses
 * those bare forms to nest many atoms inside one report message without wrapping each one.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.factory

import ixteto.protocol.FactoryTestMessage
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory.FactoryAtomBean
import com.google.gson.Gson
import com.google.protobuf.Any

class FactoryAtomConverter : IIxtetoConverter<FactoryAtomBean, FactoryTestMessage.factoryAtom>() {

    override fun getJsonStr(): String {
        // The template JSON comes from a bean with zero id, zero state and no reason text; a new
        // Gson is created on every call.
        return Gson().toJson(FactoryAtomBean(0, 0, ""))
    }

    override fun fromJsonStr(str: String): FactoryAtomBean? {
        return Gson().fromJson(str, FactoryAtomBean::class.java)
    }

    override fun pack(bean: FactoryAtomBean): Any? {
        val message = FactoryTestMessage.factoryAtom.newBuilder()
            .setSelfTestId(bean.selfTestId)
            .setSelfTestState(bean.selfTestState)
            .setSelfTestAbnormalReason(bean.selfTestAbnormalReason)
            .build()
        message?.let {
            return AnyUtil.packMessage(it)
        }
        return null
    }

    /**
     * Builds the same message as pack but returns it unwrapped, so a caller can add it to a
     * repeated field of another message.
     */
    fun packFactoryAtom(bean: FactoryAtomBean): FactoryTestMessage.factoryAtom? {
        val message = FactoryTestMessage.factoryAtom.newBuilder()
            .setSelfTestId(bean.selfTestId)
            .setSelfTestState(bean.selfTestState)
            .setSelfTestAbnormalReason(bean.selfTestAbnormalReason)
            .build()
        message?.let {
            return message
        }
        return null
    }

    override fun unpack(message: Any?): FactoryAtomBean? {
        // Copies the three fields in the same order as the bean constructor; a null message or a
        // null unpack result gives null.
        val data = message?.unpackMessage(FactoryTestMessage.factoryAtom::class.java)?.let {
            FactoryAtomBean(it.selfTestId, it.selfTestState, it.selfTestAbnormalReason)
        }
        return data
    }

    /**
     * Maps an already-unpacked atom to a bean; a null proto gives null.
     */
    fun unpackFactoryAtom(proto: FactoryTestMessage.factoryAtom?): FactoryAtomBean? {
        val data = proto?.let {
            FactoryAtomBean(it.selfTestId, it.selfTestState, it.selfTestAbnormalReason)
        }
        return data
    }
}
