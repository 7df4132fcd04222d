/*
 * Maps integer codes to AFLensFocusModeEnum constants through findEnum, which scans values() in
 * declaration order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * @desc 测光模式
 */
enum class AFLensFocusModeEnum(var value: Int) {
    AVERAGE(0x00),
    CENTER(0x01),
    SPOT(0x02),
    UNKNOWN(255);

    companion object {
        fun findEnum(value: Int): AFLensFocusModeEnum {
            for (aflfme in values()) {
                if (aflfme.value == value) {
                    return aflfme
                }
            }
            // Reached when no constant matches, e.g. findEnum(7) returns UNKNOWN rather than
            // throwing.
            return UNKNOWN
        }
    }
}
