/*
 * Maps IR gain codes 0x00 high, 0x01 low and 0x02 auto onto constants. The fallback is also the
 * constant for 0x00, so after lookup an unknown code cannot be told apart from 0x00.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class IrGainType(val value: Int) {
    IrGainTypeHigh(0x00),
    IrGainTypeLow(0x01),
    IrGainTypeAuto(0x02);

    companion object {
        /*
         * @desc 根据传入的数值寻找对应枚举值，默认返回IrGainTypeHigh
         */
        fun find(value: Int): IrGainType {
            for (type in values()) {
                if (type.value == value) return type
            }
            return IrGainTypeHigh
        }
    }
}
