/*
 * Packs the app's heartbeat into a DragonFish APPHeartBeat message wrapped in a protobuf Any. The
 * heartbeat covers time, time zone, position, control center, ground device type and landing and
 * flight readiness. The conversion is one-way: unpack never builds a bean.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DragonFishMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.DFAppHeartBeatBean
import com.google.gson.Gson
import com.google.protobuf.Any

class DFAppHeartBeatConvert :IIxtetoConverter<DFAppHeartBeatBean, DragonFishMessage.APPHeartBeat>() {
    override fun getJsonStr(): String {
        return Gson().toJson(DFAppHeartBeatBean())
    }

    override fun fromJsonStr(str: String): DFAppHeartBeatBean {
        return Gson().fromJson(str, DFAppHeartBeatBean::class.java)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: DFAppHeartBeatBean): Any? {
        val builder = DragonFishMessage.APPHeartBeat.newBuilder()
        // Each bean field is copied to the builder field of the same name, so a new bean field
        // needs a matching line here before it is sent.
        builder.timestamp = bean.timestamp
        builder.timezone = bean.timezone
        builder.latitude = bean.latitude
        builder.longitude = bean.longitude
        builder.altitude = bean.altitude
        builder.ctrlCenter = bean.ctrlCenter
        builder.gndDevType = bean.gndDevType
        builder.prepareLand = bean.prepareLand
        builder.ableFly = bean.ableFly
        // Builder fields not set above keep their protobuf defaults in the built message.
        val beat = builder.build()
        return AnyUtil.packMessage(beat)
    }

    /**
     * The input is ignored and null is always returned, so received heartbeats cannot be read back
     * through this converter.
     */
    override fun unpack(message: Any?): DFAppHeartBeatBean? {
        //默认不需要解析
        return null
    }
}
