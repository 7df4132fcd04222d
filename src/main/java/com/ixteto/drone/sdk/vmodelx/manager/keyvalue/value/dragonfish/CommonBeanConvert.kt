/*
 * Converts between CommonBean and a DragonFish vehicle command wrapped in a protobuf Any, carrying
 * a command id and optional raw bytes. getJsonStr gives sample JSON and fromJsonStr parses JSON
 * back. pack builds and wraps the command, and unpack reverses it.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DragonFishMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.CommonBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.ByteStringAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.protobuf.Any
import com.google.protobuf.ByteString

class CommonBeanConvert : IIxtetoConverter<CommonBean, DragonFishMessage.DFVehicleCommand>() {
    override fun getJsonStr(): String {
        // The sample uses command id 1 with null data, and Gson omits null fields by default.
        return Gson().toJson(CommonBean(1, null))
    }

    override fun fromJsonStr(str: String): CommonBean {
        // The registered ByteStringAdapter handles the ByteString data field during parsing.
        return GsonBuilder().registerTypeAdapter(ByteString::class.java, ByteStringAdapter()).create()
            .fromJson(str, CommonBean::class.java)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: CommonBean): Any? {
        val builder = DragonFishMessage.DFVehicleCommand.newBuilder()
        builder.command = bean.commandId
        // setData runs only for non-null data, because protobuf setters reject null; otherwise the
        // field stays empty.
        bean.data?.let { data ->
            builder.setData(data)
        }
        val command = builder.build()
        return AnyUtil.packMessage(command)
    }

    override fun unpack(message: Any?): CommonBean? {
        val command: DragonFishMessage.DFVehicleCommand? = message?.unpackMessage(DragonFishMessage.DFVehicleCommand::class.java)
        // A null message, or a null result from unpackMessage, yields null.
        return command?.run {
            CommonBean(this.command, this.data)
        }
    }
}
