/*
 * Maps IR image mode codes 0x00 to 0x02 onto a manual mode and two auto variants. The fallback is
 * the constant for 0x00, so after lookup an unknown code cannot be told apart from 0x00.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class IrImageModeEnum(val value: Int) {
    IrImageModeManual(0x00),
    IrImageModeAuto0(0x01),
    IrImageModeAuto1(0x02);

    companion object {
        /*
         * @desc 根据传入的数值寻找对应枚举值，默认返回IrImageModeManual
         */
        fun find(value: Int): IrImageModeEnum {
            for (iime in values()) {
                if (iime.value == value) return iime
            }
            return IrImageModeManual
        }
    }
}
