/*
 * Maps integer gimbal work mode codes to constants. findEnum returns the matching constant and
 * UNKNOWN for any other code, so 4 yields UNKNOWN, the same as 255.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.gimbal.enums

/**
 * 云台工作模式
 */
enum class GimbalWorkModeEnum(var value: Int) {
    GIMBAL_WORK_MODE_ATTITUDE(0),
    GIMBAL_WORK_MODE_FOLLOW(1),
    GIMBAL_WORK_MODE_FPV(2),
    GIMBAL_WORK_MODE_PANORAMA(3),
    UNKNOWN(255);

    companion object {
        fun findEnum(value: Int): GimbalWorkModeEnum {
            GimbalWorkModeEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
