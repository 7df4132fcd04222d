/*
 * Reads airspeed calibration data from a protobuf Any into DFAirSpeedCalibrateBean, taking only
 * the airspeed bias. The JSON helpers write a sample bean built with 0 and parse one back with
 * Gson.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish

import ixteto.protocol.DragonFishMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.DFAirSpeedCalibrateBean
import com.google.gson.Gson
import com.google.protobuf.Any

class DFAirSpeedCalibrateBeanConvert : IIxtetoConverter<DFAirSpeedCalibrateBean, DragonFishMessage.DFAirSpeedCalibData>() {
    override fun getJsonStr(): String? {
        return Gson().toJson(DFAirSpeedCalibrateBean(0))
    }

    override fun fromJsonStr(str: String): DFAirSpeedCalibrateBean? {
        return Gson().fromJson(str, DFAirSpeedCalibrateBean::class.java)
    }

    override fun unpack(message: Any?): DFAirSpeedCalibrateBean? {
        // A null message or an unreadable payload gives null; otherwise the message's airspeedBias
        // becomes the bean's constructor argument.
        var data:DragonFishMessage.DFAirSpeedCalibData? = message?.unpackMessage(DragonFishMessage.DFAirSpeedCalibData::class.java)
        return data?.run {
            DFAirSpeedCalibrateBean(this.airspeedBias)
        }
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
