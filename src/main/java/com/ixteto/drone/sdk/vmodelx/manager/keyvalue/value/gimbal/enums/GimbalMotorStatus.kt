/*
 * Maps gimbal motor status codes to constants. findEnum returns the first constant with a matching
 * code, so 2 gives CLOSE and 1 gives NONE.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.gimbal.enums

/**
 * 云台电机状态
 */
enum class GimbalMotorStatus(var value: Int) {
    NONE(0),
    CLOSE(2);

    companion object {
        fun findEnum(value: Int): GimbalMotorStatus {
            GimbalMotorStatus.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return NONE
        }
    }
}
