/*
 * Maps time-lapse shooting state codes to constants by a linear scan in findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class MotionDelayShootEnum(var value: Int) {

    /**
     * UNKNOWN holds 0x00, so a zero code and any unmatched code both read as UNKNOWN.
     */
    UNKNOWN(0X00),
    STOP(0X01),//停止
    PAUSE(0X02),//暂停
    TAKING(0X03),//拍摄中
    JOINING(0X04);// 合成中

    companion object {
        fun findEnum(value: Int): MotionDelayShootEnum {
            for (mdse in MotionDelayShootEnum.values()) {
                if (mdse.value == value) {
                    return mdse
                }
            }
            return UNKNOWN
        }
    }
}
