/*
 * Converts nest self-check results between NestCheckStatusNtfy wrapped in a protobuf Any and
 * NestSystemSelfCheckBean, and to and from JSON with Gson. pack relies on ReflectUtil, while
 * unpack copies three result fields by name.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.NestMessage.NestCheckStatusNtfy

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemSelfCheckBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestSystemSelfCheckConvert : IIxtetoConverter<NestSystemSelfCheckBean, NestCheckStatusNtfy>() {

    override fun fromJsonStr(str: String): NestSystemSelfCheckBean {
        return Gson().fromJson(str, NestSystemSelfCheckBean::class.java)
    }

    override fun getJsonStr(): String {
        return Gson().toJson(NestSystemSelfCheckBean())
    }

    override fun pack(bean: NestSystemSelfCheckBean): Any? = NestCheckStatusNtfy.newBuilder().let {
        ReflectUtil.evaluationToProto(bean, it, bean::class.java, it::class.java)
        it.build()
    }?.let { AnyUtil.packMessage(it) }

    /**
     * Gives null for a null message or a null unpack result. Otherwise it copies nestResult,
     * fanResult and selfCheck into the bean's snake_case fields; the unqualified names reach the
     * message getters only while the bean has no camelCase property of the same name.
     */
    override fun unpack(message: Any?): NestSystemSelfCheckBean? {
        message?.unpackMessage(NestCheckStatusNtfy::class.java)?.run {
            return NestSystemSelfCheckBean().apply {
                nest_result = nestResult
                fan_result = fanResult
                self_check = selfCheck
            }
        }
        return null
    }

    override fun getParameterMessageType(): DroneParameterType = DroneParameterType.ANY_DATA
}
