/*
 * Decodes integer codes 0 to 4 into location kinds; findEnum returns the first constant whose
 * value matches.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class LocationTypeEnum(val value: Int) {
    UNKNOWN(0),
    TAKE_OFF(1),
    RC(2),
    DRONE_CURRENT(3),
    DIVERSION_POINT(4)
    ;

    companion object {
        fun findEnum(value: Int): LocationTypeEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Unmatched codes map to UNKNOWN, the same constant as code 0.
            return UNKNOWN
        }
    }
}
