/*
 * Maps an integer Z-axis rod action code to its enum constant by linear scan.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 基站 收放Z轴
 * 0x00:未知/无效操作
 * 0x01:向上
 * 0x02:向下
 */
enum class NestZRodAction(var value: Int) {
    NEST_ZROD_ACTION_UNKNOWN(0x00),
    NEST_ZROD_ACTION_UP(0x01),
    NEST_ZROD_ACTION_DOWN(0x02),
    ;

    companion object {
        fun findEnum(value: Int): NestZRodAction {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Unlisted codes such as 0x03 return NEST_ZROD_ACTION_UNKNOWN, the same constant that
            // code 0x00 yields.
            return NEST_ZROD_ACTION_UNKNOWN
        }
    }


}
