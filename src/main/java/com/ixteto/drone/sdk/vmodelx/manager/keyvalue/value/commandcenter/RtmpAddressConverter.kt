/*
 * Maps the RTMP address between RtmpAddressBean and a CommandCenterInfoMsg wrapped in a protobuf
 * Any, and supplies a sample JSON form of the bean. pack copies Port and Domain into the message
 * builder and wraps the built message. unpack reverses this and gives null when the incoming Any
 * is null.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.commandcenter

import ixteto.protocol.CommandCenter
import ixteto.protocol.DroneBaseParamModel

import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.commandcenter.bean.RtmpAddressBean
import com.google.gson.Gson
import com.google.protobuf.Any

class RtmpAddressConverter : IIxtetoConverter<RtmpAddressBean, CommandCenter.CommandCenterInfoMsg>() {
    override fun getJsonStr(): String {
        return Gson().toJson(RtmpAddressBean(8001, "127.0.0.1"))
    }


    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun fromJsonStr(str: String): RtmpAddressBean {
        return Gson().fromJson(str, RtmpAddressBean::class.java)
    }

    override fun pack(bean: RtmpAddressBean): Any? {
        val msg = CommandCenter.CommandCenterInfoMsg.newBuilder().let {
            it.port = bean.Port
            it.domain = bean.Domain
            it.build()
        }
        return msg?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): RtmpAddressBean? {
        val msg = message?.unpackMessage(CommandCenter.CommandCenterInfoMsg::class.java)
        return msg?.let {
            RtmpAddressBean(it.port, it.domain)
        }
    }
}
