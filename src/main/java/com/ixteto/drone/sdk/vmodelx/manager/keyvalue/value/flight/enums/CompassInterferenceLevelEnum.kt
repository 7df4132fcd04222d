/*
 * Maps compass interference codes 0 to 4 onto LEVEL0 to LEVEL4 through findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class CompassInterferenceLevelEnum(var value: Int) {
    LEVEL0(0x00),
    LEVEL1(0x01),
    LEVEL2(0x02),
    LEVEL3(0x03),
    LEVEL4(0x04);

    companion object {
        fun findEnum(value: Int): CompassInterferenceLevelEnum {
            CompassInterferenceLevelEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes outside 0 to 4, such as 7, return LEVEL0, the same as code 0.
            return LEVEL0
        }
    }
}
