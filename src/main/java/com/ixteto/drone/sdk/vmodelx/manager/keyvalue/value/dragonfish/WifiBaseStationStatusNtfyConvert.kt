/*
 * Turns a base station status notification, delivered inside a protobuf Any, into a bean of five
 * values: satellite count, status, reserve field, battery level and RTK signal quality. Gson gives
 * the bean its JSON text form. Only the unpack direction is overridden here.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.WIfiBaseStationMessage.WifiBaseStationStatusNtfy
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.WifiBaseStationStatusNtfyBean
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * 基站状态 通知
 */
class WifiBaseStationStatusNtfyConvert :IIxtetoConverter<WifiBaseStationStatusNtfyBean, WifiBaseStationStatusNtfy>() {
    override fun getJsonStr(): String {
        // The sample JSON sets all five fields to zero, so it shows the field names Gson emits.
        return Gson().toJson(WifiBaseStationStatusNtfyBean(0,0,0,0,0
        ))
    }

    override fun fromJsonStr(str: String): WifiBaseStationStatusNtfyBean? {
        return Gson().fromJson(
            str,
            WifiBaseStationStatusNtfyBean::class.java
        )
    }
    override fun unpack(message: Any?): WifiBaseStationStatusNtfyBean? {
        val baseStationSettinrReq = message?.unpackMessage(WifiBaseStationStatusNtfy::class.java)
        // A null message gives null. Otherwise the five fields are passed by position, so their
        // order must match the order of the bean constructor's parameters.
        return baseStationSettinrReq?.let { msg ->
                WifiBaseStationStatusNtfyBean(
                    msg.satellitesNum,
                    msg.status,
                    msg.reserve,
                    msg.batteryLevel,
                    msg.rtkSignalQuality
                )
        }
    }
    override fun getParameterMessageType(): DroneParameterType? = DroneParameterType.ANY_DATA

}
