/*
 * Maps thermal video save mode codes 0x00 to 0x02 onto visible, infrared radiation and combined
 * modes. find compares the code exactly against each constant in declaration order, and an
 * unmatched code resolves to the same constant as 0x00.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ThermalVideoSaveModeEnum(val value: Int) {
    VISIBLE(0x00),
    INFRARED_RADIATION(0x01),
    INFRARED_RADIATION_VISIBLE(0x02);

    /*
     * @desc 根据传入的数值寻找对应枚举值，默认返回VISIBLE
     */
    companion object {
        fun find(value: Int): ThermalVideoSaveModeEnum {
            for (tvsme in values()) {
                if (tvsme.value == value) return tvsme
            }
            return VISIBLE
        }
    }
}
