/*
 * Maps an integer nest type code to its enum constant by scanning the constants in declaration
 * order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 基站类型
 *     0x00:未知类型
 *     0x01:自动无人机基站
 *     0x02:手动无人机基站
 *     0x03:停机坪
 *     0x55AA:普通基站
 *
 */
enum class NestTypeEnum(var value: Int) {
    NEST_TYPE_UNKNOWN(0x00),
    NEST_TYPE_AUTO(0x01),
    NEST_TYPE_MANUAL(0x02),
    NEST_TYPE_STOP(0x03),
    /**
     * findEnum compares the whole integer, so 0x55AA resolves to this constant while a partial
     * code such as 0xAA falls back to unknown.
     */
    NEST_TYPE_NORMAL(0x55AA);

    companion object {
        fun findEnum(value: Int): NestTypeEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return NEST_TYPE_UNKNOWN
        }
    }
}
