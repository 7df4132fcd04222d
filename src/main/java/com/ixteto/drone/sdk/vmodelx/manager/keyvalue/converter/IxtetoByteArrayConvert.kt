/*
 * Carries a byte array inside a ParameterString by Base64-encoding it on pack and decoding it on
 * unpack, so a round trip gives back the original bytes.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import android.util.Base64
import ixteto.protocol.CommonMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.google.protobuf.Any

//hex
class IxtetoByteArrayConvert : IIxtetoConverter<ByteArray, Any>() {
    override fun getJsonStr(): String {
        return "ByteArray"
    }

    /**
     * Returns the UTF-8 bytes of the text itself, and no Base64 decoding happens here, unlike in
     * unpack.
     */
    override fun fromJsonStr(str: String): ByteArray {
        return str.toByteArray()
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: ByteArray): Any {
        // With Base64.DEFAULT, line breaks are added to long output, and decoding with DEFAULT
        // accepts them.
        val base64 = Base64.encodeToString(bean, Base64.DEFAULT)
        return AnyUtil.packMessage(CommonMessage.ParameterString.newBuilder().setValue(base64).build())
    }

    override fun unpack(message: Any?): ByteArray? {
        val unpackMessage =
            message?.unpackMessage(CommonMessage.ParameterString::class.java)?.value ?: return null
        // Base64.decode throws IllegalArgumentException when the stored string is not valid
        // Base64.
        return Base64.decode(unpackMessage, Base64.DEFAULT)
    }
}
