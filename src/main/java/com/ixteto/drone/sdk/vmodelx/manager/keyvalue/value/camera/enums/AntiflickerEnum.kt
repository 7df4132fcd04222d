/*
 * Translates the integer codes 0 to 3 and 255 into anti-flicker settings; findEnum compares each
 * constant's value in declaration order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * @desc 防闪烁
 */
enum class AntiflickerEnum(val value: Int) {

    AUTO(0x00), //(0)Auto
    FIFTY_HZ(0x01), //(1)50Hz
    SIXTY_HZ(0x02), //(2)60Hz
    CLOSE(0x03), //(3)Close

    UNKNOWN(0xFF);//Other（255）

    companion object {
        fun findEnum(value: Int): AntiflickerEnum {
            for (ae in AntiflickerEnum.values()) {
                if (ae.value == value) {
                    return ae
                }
            }
            // Any other code, e.g. 4, yields UNKNOWN.
            return UNKNOWN
        }
    }
}
