/*
 * Names the motor self-check states by integer code, with findEnum turning a raw code into its
 * constant.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class AutoCheckStateEnum(var value: Int) {
    AUTO_CHECK_NORMAL(0x00),    // 未进行电机自检
    AUTO_CHECK_GOING(0x01),     // 自检中
    AUTO_CHECK_FINISH(0x02);    // 自检完成

    companion object {
        fun findEnum(value: Int): AutoCheckStateEnum {
            AutoCheckStateEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // An unmatched code such as 0x03 returns AUTO_CHECK_NORMAL, the same result as code
            // 0x00, so callers cannot tell the two apart.
            return AUTO_CHECK_NORMAL
        }
    }
}
