/*
 * Converts the base station general setting request in both directions. Pack puts the bean's raw
 * req bytes into the protobuf message and then wraps that in a protobuf Any. Unpack does the
 * reverse and copies the bytes into a new bean. The payload stays opaque bytes, so no field inside
 * it is read here. Gson gives the bean its JSON text form.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.WIfiBaseStationMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.WifiBaseStationSettingReq
import com.google.gson.Gson
import com.google.protobuf.Any
import com.google.protobuf.ByteString

/**
 * 基站通用设置请求
 */
class WifiStationSettingRequestConvert : IIxtetoConverter<WifiBaseStationSettingReq, WIfiBaseStationMessage.WifiBaseStationSettingReq>() {
    override fun getJsonStr(): String {
        return Gson().toJson(WifiBaseStationSettingReq((ByteArray(1))))
    }

    override fun fromJsonStr(str: String): WifiBaseStationSettingReq? {
        return Gson().fromJson(
            str,
            WifiBaseStationSettingReq::class.java
        )
    }
    override fun pack(bean: WifiBaseStationSettingReq): Any? {
        val baseStationSettinrReq = WIfiBaseStationMessage.WifiBaseStationSettingReq.newBuilder().apply {
            // ByteString.copyFrom copies the array, so later changes to bean.req do not alter the
            // built message.
            req = ByteString.copyFrom(bean.req)
        }.build()

        return baseStationSettinrReq?.let { AnyUtil.packMessage(it) }
    }
    override fun unpack(message: Any?): WifiBaseStationSettingReq? {
        // A null Any gives null. The new bean gets a fresh copy of the bytes from toByteArray.
        val baseStationSettinrReq = message?.unpackMessage(WIfiBaseStationMessage.WifiBaseStationSettingReq::class.java)
        return baseStationSettinrReq?.let { msg ->
            msg.req.toByteArray().let {
                WifiBaseStationSettingReq(it)
            }
        }
    }
    override fun getParameterMessageType(): DroneParameterType? = DroneParameterType.ANY_DATA

}
