/*
 * Maps the integer shutter mode codes to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class ShutterModeEnum (var value: Int) {
    AUTO(0x00),
    MANUAL(0x01),
    UNKNOWN(0xFF);

    companion object {
        /**
         * Unmatched codes fall back to AUTO rather than UNKNOWN, so findEnum(5) returns AUTO and
         * UNKNOWN comes back only for 0xFF.
         */
        fun findEnum(value: Int): ShutterModeEnum {
            for (sme in values()) {
                if (sme.value == value) {
                    return sme
                }
            }
            return AUTO
        }
    }
}
