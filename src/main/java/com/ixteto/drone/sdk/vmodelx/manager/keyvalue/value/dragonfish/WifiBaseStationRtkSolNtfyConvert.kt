/*
 * Converts the base station RTK solve-mode notification, delivered inside a protobuf Any, into a
 * bean that wraps its raw sol bytes. Gson gives the bean its JSON text form. Only unpack is
 * overridden here, so conversion runs from message to bean.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.WIfiBaseStationMessage.WifiBaseStationRtkSolNtfy
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.WifiBaseStationRTKSolveNtfyBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * 基站RTK 解算模式 通知
 */
class WifiBaseStationRtkSolNtfyConvert : IIxtetoConverter<WifiBaseStationRTKSolveNtfyBean, WifiBaseStationRtkSolNtfy>() {
    override fun getJsonStr(): String {
        // Gson writes the one-element sample byte array as a JSON number array.
        return Gson().toJson(WifiBaseStationRTKSolveNtfyBean(ByteArray(1)))
    }

    override fun fromJsonStr(str: String): WifiBaseStationRTKSolveNtfyBean? {
        return Gson().fromJson(
            str,
            WifiBaseStationRTKSolveNtfyBean::class.java
        )
    }
    override fun unpack(message: Any?): WifiBaseStationRTKSolveNtfyBean? {
        val baseStationSettinrReq = message?.unpackMessage(WifiBaseStationRtkSolNtfy::class.java)
        // A null message gives null; toByteArray hands the bean its own copy of the bytes.
        return baseStationSettinrReq?.let { msg ->
            msg.sol.toByteArray().let {
                WifiBaseStationRTKSolveNtfyBean(it)
            }
        }
    }
    override fun getParameterMessageType(): DroneParameterType? = DroneParameterType.ANY_DATA

}
