/*
 * Maps an integer nest automatic-command code to its enum constant; the codes are sparse, so only
 * the five listed values resolve to a named constant.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 基站 自动命令 动作
 * 0x00:未知状态
 * 0x03:停止
 * 0x04:自检
 * 0x3001:一键起飞
 * 0x3002:一键回收
 */
enum class NestAutoMaticCommandActionEnum(var value: Int) {
    NEST_AUTOMATIC_COMMAND_ACTION_UNKNOWN(0x00),
    NEST_AUTO_COMMAND_STOP(0x03),
    NEST_AUTO_COMMAND_zSELF_INSPECTION(0x04),
    /**
     * findEnum(0x3001) yields this constant, while a neighbouring code such as 0x3003 matches
     * nothing and falls back to the unknown action.
     */
    NEST_AUTO_COMMAND_ONE_KEY_FLIGHT(0x3001),
    NEST_AUTO_COMMAND_ONE_KEY_LANDING(0x3002),
    ;

    companion object {
        fun findEnum(value: Int): NestAutoMaticCommandActionEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return NEST_AUTOMATIC_COMMAND_ACTION_UNKNOWN
        }
    }

}
