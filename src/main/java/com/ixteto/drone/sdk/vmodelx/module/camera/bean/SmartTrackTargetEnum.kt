/*
 * Maps smart track target classes to the contiguous codes 0x00 to 0x0B, where each value equals
 * the constant's ordinal. find returns BACKGROUND, the constant for 0x00, for any unmatched code
 * such as 0x0C.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class SmartTrackTargetEnum(val value: Int) {
    BACKGROUND(0x00),
    ANIMAL(0x01),
    BOAT(0x02),
    CAR(0x03),
    PERSON(0x04),
    RIDER(0x05),
    LARGE_VEHICLE(0x06),
    B_BOX(0x07),
    BIKE(0x08),
    MOTORCYCLE(0x09),
    FOUR_WHEELER(0x0A),
    UAV(0x0B);

    companion object {
        fun find(value: Int): SmartTrackTargetEnum {
            for (stte in values()) {
                if (stte.value == value) return stte
            }
            return BACKGROUND
        }
    }

}
