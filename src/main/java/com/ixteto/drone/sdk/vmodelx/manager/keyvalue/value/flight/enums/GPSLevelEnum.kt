/*
 * Maps GPS signal level codes 0 to 5 onto LEVEL0 to LEVEL5, with LEVEL_NONE for 6.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class GPSLevelEnum(val value: Int) {
    LEVEL0(0x00),
    LEVEL1(0x01),
    LEVEL2(0x02),
    LEVEL3(0x03),
    LEVEL4(0x04),
    LEVEL5(0x05),
    LEVEL_NONE(0x06);

    companion object {
        fun findEnum(value: Int): GPSLevelEnum {
            GPSLevelEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any code not listed, such as 7, returns LEVEL_NONE, the same as code 6.
            return LEVEL_NONE
        }
    }
}
