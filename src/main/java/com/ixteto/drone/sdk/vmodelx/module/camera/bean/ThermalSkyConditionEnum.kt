/*
 * Maps thermal sky condition codes 0x00 clear, 0x01 scattered and 0x02 cloudy; find falls back to
 * CLEAR, the 0x00 constant, for unmatched codes such as 3.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ThermalSkyConditionEnum(val value: Int) {
    CLEAR(0x00),
    SCATTERED(0x01),
    CLOUDY(0x02);

    companion object {
        /*
         * @desc 根据传入的数值寻找对应枚举值，默认返回CLEAR
         */
        fun find(value: Int): ThermalSkyConditionEnum {
            for (tsce in values()) {
                if (tsce.value == value) return tsce
            }
            return CLEAR
        }
    }
}
