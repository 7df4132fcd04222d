/*
 * Maps thermal temperature unit codes 0x00 centigrade and 0x01 Fahrenheit; an unmatched code such
 * as 2 resolves to CENTIGRADE, exactly as 0x00 does.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ThermalTemperatureUnitEnum(val value: Int) {
    CENTIGRADE(0x00),
    FAHRENHEIT(0x01);

    companion object {
        /*
         * @desc 根据传入的数值寻找对应枚举值，默认返回CENTIGRADE
         */
        fun find(value: Int): ThermalTemperatureUnitEnum {
            for (ttue in values()) {
                if (ttue.value == value) return ttue
            }
            return CENTIGRADE
        }
    }
}
