/*
 * Maps focus-mode codes to constants. findEnum returns the first constant whose value equals the
 * code.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * 对焦模式
 */
enum class FocusModeEnum(var value: Int) {
    AF(0x01),       // AF
    MF(0x02),       // MF
    UNKNOWN(0xFF);

    companion object {
        fun findEnum(value: Int): FocusModeEnum {
            for (fme in FocusModeEnum.values()) {
                if (fme.value == value) {
                    return fme
                }
            }
            // Codes with no constant, such as 0x00 or 0x03, give UNKNOWN.
            return UNKNOWN
        }
    }
}
