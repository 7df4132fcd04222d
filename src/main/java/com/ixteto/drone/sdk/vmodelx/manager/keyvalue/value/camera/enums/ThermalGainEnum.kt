/*
 * Maps the integer thermal gain codes 0 to 2 to HIGH, LOW and AUTO, and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class ThermalGainEnum(var value: Int) {
    HIGH(0), LOW(1), AUTO(2), UNKNOWN(255);

    companion object {
        /**
         * Unmatched codes such as 3 return UNKNOWN.
         */
        fun findEnum(value: Int): ThermalGainEnum {
            for (tge in values()) {
                if (tge.value == value) {
                    return tge
                }
            }
            return UNKNOWN
        }
    }

}
