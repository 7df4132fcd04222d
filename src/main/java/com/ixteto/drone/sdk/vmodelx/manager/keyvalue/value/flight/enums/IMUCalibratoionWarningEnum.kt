/*
 * Converts integer warning codes 0 to 4 into enum constants through a linear findEnum search over
 * values().
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class IMUCalibratoionWarningEnum(var value: Int) {
    NONE(0),
    BEGIN(1),
    CALCULATING(2),
    SAKING(3),
    WRONGDIRECTION(4)
    ;

    companion object {
        fun findEnum(value: Int): IMUCalibratoionWarningEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Any code outside 0..4 comes back as NONE.
            return NONE
        }
    }

}
