/*
 * Maps an integer nest lid action code, as listed in the header table, to its enum constant.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 基站 开盖 开合
 * 0x00:未知状态
 * 0x01:开盖
 * 0x02:合盖
 * 0x03:开合暂停
 * 0x04:检测
 */
enum class NestActionEnum(var value: Int) {
   NEST_ACTION_UNKNOWN(0x00),
   NEST_ACTION_OPEN(0x01),
   NEST_ACTION_CLOSE(0x02),
   NEST_ACTION_STOP(0x03),
   NEST_ACTION_AUTO_CHECK(0x04)
    ;

    companion object {
        fun findEnum(value: Int): NestActionEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes outside 0x00–0x04, for example 0x07, return NEST_ACTION_UNKNOWN, the same
            // constant that code 0x00 yields.
            return NEST_ACTION_UNKNOWN
        }
    }

}
