/*
 * Maps thermal LED code 0x00 to off and 0x01 to on; any other code, such as 2, reads as STATE_OFF
 * through find, just like 0x00.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ThermalLEDStateEnum(val value: Int) {
    STATE_OFF(0x00),
    STATE_ON(0x01);

    companion object {
        /*
         * @desc 根据传入的数值寻找对应枚举值，默认返回STATE_OFF
         */
        fun find(value: Int): ThermalLEDStateEnum {
            for (tledse in values()) {
                if (tledse.value == value) return tledse
            }
            return STATE_OFF
        }
    }
}
