/*
 * Turns an incoming AirLinkSignalStrengthNtfy into an AirlinkMatchCostTimeBean. This converter
 * overrides only unpack and the parameter type, which is reported as ANY_DATA.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.AirLinkMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.AirlinkMatchCostTimeBean
import com.google.protobuf.Any

class AirLinkMatchCostTimeConvert : IIxtetoConverter<AirlinkMatchCostTimeBean, AirLinkMessage.AirLinkSignalStrengthNtfy>() {

    override fun unpack(message: Any?): AirlinkMatchCostTimeBean? {
        return message
            ?.unpackMessage(AirLinkMessage.AirLinkSignalStrengthNtfy::class.java)
            ?.let { AirlinkMatchCostTimeBean()}
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }
}
