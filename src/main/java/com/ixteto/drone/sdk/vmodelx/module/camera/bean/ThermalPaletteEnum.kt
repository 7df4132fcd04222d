/*
 * Maps thermal palette codes onto constants: HOT_METAL and WHITE_HOT share 0x00, and RAINBOW holds
 * 0x01.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ThermalPaletteEnum(val value: Int) {
    HOT_METAL(0x00),
    WHITE_HOT(0x00),
    RAINBOW(0x01);

    companion object {
        /*
         * @desc 根据传入的数值寻找对应枚举值，默认返回HOT_METAL
         */
        fun find(value: Int): ThermalPaletteEnum {
            // The first match in declaration order wins, so 0x00 resolves to HOT_METAL, which is
            // declared before WHITE_HOT.
            for (tpe in values()) {
                if (tpe.value == value) return tpe
            }
            return HOT_METAL
        }
    }
}
