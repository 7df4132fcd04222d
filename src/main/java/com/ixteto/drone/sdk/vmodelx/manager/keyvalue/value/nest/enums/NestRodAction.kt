/*
 * Maps an integer X/Y rod action code to its enum constant by linear scan.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 基站 收放X 、Y轴
 * 0x00:未知/无效操作
 * 0x01:放松
 * 0x02:收紧
 */
enum class NestRodAction(var value: Int) {
    NEST_ROD_ACTION_UNKNOWN(0x00),
    NEST_ROD_ACTION_RELEASE(0x01),
    NEST_ROD_ACTION_TIGHTEN(0x02),
    ;

    companion object {
        fun findEnum(value: Int): NestRodAction {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Unlisted codes such as 0x03 return NEST_ROD_ACTION_UNKNOWN rather than failing,
            // matching what code 0x00 gives.
            return NEST_ROD_ACTION_UNKNOWN
        }
    }


}
