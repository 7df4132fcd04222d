/*
 * Maps integer codes to bottom LED states, and findEnum returns the first constant whose value
 * matches.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums

enum class VisionBottomLedStatusEnum(var value: Int) {
    CLOSE(0),
    OPEN(1),
    AUTO(2),
    TWINKLE1(3),
    TWINKLE2(4);

    companion object {
        fun findEnum(value: Int): VisionBottomLedStatusEnum {
            for (e in VisionBottomLedStatusEnum.values()) {
                if (e.value == value) {
                    return e
                }
            }
            // Unmatched codes, such as 5, fall back to CLOSE.
            return CLOSE
        }
    }
}
