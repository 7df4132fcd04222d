/*
 * Sends an angle in degrees as negated radians in a ParameterFloat, and unpack reverses both the
 * scaling and the sign, so 90 and -90 are swapped into -π/2 and π/2 on the wire.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any
import kotlin.math.PI

//float
class IxtetoDegreeToFloatConvert: IIxtetoConverter<Float, Any>() {
    override fun getJsonStr(): String {
        return "1.0"
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.FLOAT
    }

    /**
     * toFloat throws NumberFormatException on unparsable text, whereas the Double, Int and Long
     * converters return null.
     */
    override fun fromJsonStr(str: String): Float {
        return str.toFloat()
    }

    /**
     * For 45 degrees, 45/90*(π/2) is about 0.785, which is negated to about -0.785. The work is
     * done in Double because PI is Double, and the result is then narrowed to Float.
     */
    override fun pack(bean: Float): Any? {
        // degrees to radians, sign inverted
        val radians = -(bean/90 *(PI/2)).toFloat()
        return CommonMessage.ParameterFloat.newBuilder().setValue(radians).build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): Float? {
        // Radians to degrees, sign inverted back as pack inverts it: -π/2 gives 90 and π/2 gives -90.
        return message?.unpackMessage(CommonMessage.ParameterFloat::class.java)?.value?.let { radians ->
            -(radians/PI*180).toFloat()
        }
    }
}
