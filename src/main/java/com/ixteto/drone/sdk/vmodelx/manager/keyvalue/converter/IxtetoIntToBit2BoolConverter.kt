/*
 * Reads a Boolean from a single bit of an INT32 parameter and logs the raw and masked values each
 * time it unpacks.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

class IxtetoIntToBit2BoolConverter: IIxtetoConverter<Boolean, CommonMessage.ParameterInt32>() {
    override fun getJsonStr(): String {
        return "true"
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.INT32
    }

    /**
     * The match is exact and case-sensitive, so "True" gives false.
     */
    override fun fromJsonStr(str: String): Boolean {
        return str == "true"
    }

    /**
     * The mask 0b10 tests only bit 1 and ignores the other bits. The value 3 masks to 2 and gives
     * true, while 5 masks to 0 and gives false.
     */
    override fun unpack(message: Any?): Boolean? {
        return message?.unpackMessage(CommonMessage.ParameterInt32::class.java)?.let { it ->
            SDKLog.i("FCS_ADS_B_INSTALL_STATE", "it.value: ${it.value}, (it.value and 0b0000_0010): ${it.value and (0b0000_0010)}")
            (it.value and (0b0000_0010)) != 0
        }
    }
}
