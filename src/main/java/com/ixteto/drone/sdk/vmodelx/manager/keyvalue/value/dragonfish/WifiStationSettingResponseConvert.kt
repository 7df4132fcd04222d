/*
 * Converts the base station general setting response in both directions. Pack puts the bean's raw
 * rsp bytes into the protobuf message and then wraps that in a protobuf Any. Unpack does the
 * reverse and copies the bytes into a new bean. The payload stays opaque bytes, so no field inside
 * it is read here. Gson gives the bean its JSON text form.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.WIfiBaseStationMessage
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.WifiBaseStationSettingRsp
import com.google.gson.Gson
import com.google.protobuf.Any
import com.google.protobuf.ByteString

/**
 * 基站通用设置响应
 */
class WifiStationSettingResponseConvert: IIxtetoConverter<WifiBaseStationSettingRsp, WIfiBaseStationMessage.WifiBaseStationSettingRsp>() {
    override fun getJsonStr(): String {
        return Gson().toJson(WifiBaseStationSettingRsp((ByteArray(1))))
    }

    override fun fromJsonStr(str: String): WifiBaseStationSettingRsp? {
        return Gson().fromJson(
            str,
            WifiBaseStationSettingRsp::class.java
        )
    }
    override fun pack(bean: WifiBaseStationSettingRsp): Any? {
        val baseStationSettinrRsp = WIfiBaseStationMessage.WifiBaseStationSettingRsp.newBuilder().apply {
            // ByteString.copyFrom copies the array, so later changes to bean.rsp do not alter the
            // built message.
            rsp = ByteString.copyFrom(bean.rsp)
        }.build()

        return baseStationSettinrRsp?.let { AnyUtil.packMessage(it) }
    }
    override fun unpack(message: Any?): WifiBaseStationSettingRsp? {
        // A null Any gives null. The new bean gets a fresh copy of the bytes from toByteArray.
        val baseStationSettinrRsp = message?.unpackMessage(WIfiBaseStationMessage.WifiBaseStationSettingRsp::class.java)
        return baseStationSettinrRsp?.let { msg ->
            msg.rsp.toByteArray().let {
                WifiBaseStationSettingRsp(it)
            }
        }
    }
    override fun getParameterMessageType(): DroneParameterType? = DroneParameterType.ANY_DATA

}
