/*
 * Maps anti-shake codes 0x00 to 0x02 to constants by a linear scan in findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class ElectronicAntiShakingEnum(var value: Int) {
    CLOSE(0x00),
    OPEN(0x01),
    SELF(0x02);



    companion object {
        fun findEnum(value: Int): ElectronicAntiShakingEnum {
            for (ease in ElectronicAntiShakingEnum.values()) {
                if (ease.value == value) {
                    return ease
                }
            }
            // There is no UNKNOWN constant, so an unmatched code such as 0x05 falls back to OPEN.
            return OPEN
        }
    }

}
