/*
 * Maps IR-cut switch codes onto constants: 0x00 closed, 0x01 open and 0x02 auto.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class IrcutSwitchEnum(val value: Int) {
    /**
     * AUTO is declared first but carries 0x02, so ordinal and value differ for every constant;
     * code that encodes a constant has to use value.
     */
    AUTO(0x02),
    CLOSE(0x00),
    OPEN(0x01);

    companion object {
        /*
         * @desc 根据传入的数值寻找对应枚举值，默认返回AUTO
         */
        fun find(value: Int): IrcutSwitchEnum {
            for (ise in values()) {
                if (ise.value == value) return ise
            }
            return AUTO
        }
    }
}
