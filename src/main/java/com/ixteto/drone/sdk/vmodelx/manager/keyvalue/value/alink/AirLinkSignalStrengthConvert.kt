/*
 * Turns an incoming protobuf Any that carries an AirLinkSignalStrengthNtfy into an
 * AirLinkSignalStrengthBean holding the interference and real signal strengths. Only the unpack
 * direction is overridden here.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink

import ixteto.protocol.AirLinkMessage
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.AirLinkSignalStrengthBean
import com.google.protobuf.Any

class AirLinkSignalStrengthConvert :
    IIxtetoConverter<AirLinkSignalStrengthBean, AirLinkMessage.AirLinkSignalStrengthNtfy>() {

    override fun unpack(message: Any?): AirLinkSignalStrengthBean? {
        val signal = message?.unpackMessage(AirLinkMessage.AirLinkSignalStrengthNtfy::class.java)

        // When message is null, or unpackMessage returns null, the result is null and no bean is
        // built.
        return signal?.let {
            AirLinkSignalStrengthBean(
                interferenceSignalStrength = it.interferenceSignalStrength,
                realSignalStrength = it.realSignalStrength
            )
        }
    }

}
