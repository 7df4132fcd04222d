/*
 * Maps gimbal rotation codes to a direction by scanning the constants in order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class GimbalRotateDirectionEnum(var value: Int) {
    CLOCKWISE(0x00),    // 顺时针
    COUNTER_CLOCKWISE(0x01);      // 逆时针

    companion object {
        fun findEnum(value: Int): GimbalRotateDirectionEnum {
            for (grde in GimbalRotateDirectionEnum.values()) {
                if (grde.value == value) {
                    return grde
                }
            }
            // Every code except 0x01 resolves to CLOCKWISE, so an unexpected code such as 0x02
            // reads as clockwise.
            return CLOCKWISE
        }
    }
}
