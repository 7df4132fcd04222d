/*
 * Maps the integer codes 1 to 3 to defog strength levels through a linear scan in findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class DefogStrengthEnum(var value: Int) {
    low(0x01),
    middle(0x02),
    high(0x03);

    companion object {
        fun findEnum(value: Int): DefogStrengthEnum {
            for (dse in values()) {
                if (dse.value == value) {
                    return dse
                }
            }
            // A code with no match, such as 0, falls back to low.
            return low
        }
    }
}
