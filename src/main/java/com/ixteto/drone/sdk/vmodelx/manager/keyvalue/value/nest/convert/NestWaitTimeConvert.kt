/*
 * Converts between NestWaitTimeBean and the NestWaitTime protobuf message without naming any
 * field. In both directions the bean and the protobuf object, along with their classes, are handed
 * to ReflectUtil. pack then passes the built message to AnyUtil.packMessage, and unpack starts
 * from a protobuf Any.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert

import ixteto.protocol.DroneBaseParamModel
import ixteto.protocol.NestMessage

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestWaitTimeBean
import com.ixteto.drone.sdk.vmodelx.utils.ReflectUtil
import com.google.gson.Gson
import com.google.protobuf.Any

class NestWaitTimeConvert : IIxtetoConverter<NestWaitTimeBean, NestMessage.NestWaitTime>() {
    override fun pack(bean: NestWaitTimeBean) = AnyUtil.packMessage(
        NestMessage.NestWaitTime.newBuilder().apply {
            // Inside apply, this is the builder, so the builder's runtime class is passed here,
            // while unpack passes the message class.
            ReflectUtil.evaluationToProto(
                bean,
                this,
                bean::class.java,
                this::class.java
            )
        }.build() as NestMessage.NestWaitTime
    )

    override fun unpack(message: Any?): NestWaitTimeBean? {
        val pb = message?.unpackMessage(NestMessage.NestWaitTime::class.java)
        return pb?.let {
            NestWaitTimeBean().also { bean ->
                ReflectUtil.evaluationFromProto(
                    bean,
                    it,
                    bean::class.java,
                    NestMessage.NestWaitTime::class.java
                )
            }
        }
    }

    override fun getParameterMessageType() = DroneBaseParamModel.DroneParameterType.ANY_DATA

    /**
     * Serializes a freshly constructed bean, so the output holds default values only and never any
     * current state.
     */
    override fun getJsonStr() = Gson().toJson(NestWaitTimeBean())

    override fun fromJsonStr(str: String) = Gson().fromJson(str, NestWaitTimeBean::class.java)
}
