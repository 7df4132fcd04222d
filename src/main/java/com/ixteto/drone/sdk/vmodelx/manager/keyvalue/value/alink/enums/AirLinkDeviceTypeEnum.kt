/*
 * Decodes an air-link device type code into UNKNOWN, REMOTE or DRONE.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums

enum class AirLinkDeviceTypeEnum(val value: Int) {
    UNKNOWN(0),
    REMOTE(1),
    DRONE(2),
    ;

    companion object {

        /**
         * Codes other than 0, 1 or 2 return UNKNOWN, the same as 0.
         */
        fun findEnum(value: Int) : AirLinkDeviceTypeEnum {
            for (aldte in values()) {
                if (aldte.value == value) {
                    return aldte
                }
            }
            return UNKNOWN
        }
    }
}
