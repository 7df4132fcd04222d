/*
 * Integer codes 1 to 4 select which no-fly zone data to clean; findEnum returns the constant with
 * a matching value and UNKNOWN (0) for anything else, such as 5.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class CleanNoFlyZoneEnum(var value: Int) {

    UNKNOWN(0),

    ALL_FILE(1),
    TEMPORARY_NOFLY(2),
    AUTHORIZED_NOFLY(3),
    ELECTRIC_FENCE_NOFLY(4);

    companion object {
        fun findEnum(value: Int): CleanNoFlyZoneEnum {
            for (level in values()) {
                if (level.value == value) {
                    return level
                }
            }
            return UNKNOWN
        }
    }
}
