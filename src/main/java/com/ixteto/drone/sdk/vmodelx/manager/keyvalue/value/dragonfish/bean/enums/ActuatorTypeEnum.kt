/*
 * Wing actuator codes 1 to 3 paired with enum constants, with UNKNOWN as the fallback for any
 * other integer.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

enum class ActuatorTypeEnum(var value: Int) {

    LEFT_WING(0x01),
    RIGHT_WING(0x02),
    TAIL_WING(0x03),
    UNKNOWN(-1);

    companion object {
        fun findEnum(value: Int): ActuatorTypeEnum {
            for (ate in values()) {
                if (ate.value == value) {
                    return ate
                }
            }
            // Reached when no code matches, e.g. findEnum(0).
            return UNKNOWN
        }
    }
}
