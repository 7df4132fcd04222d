/*
 * Maps an integer self-inspection progress flag code to its enum constant by scanning the
 * constants in declaration order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 正在自检标志
 *     0x00: 未知
 *     0x01：尚未自检
 *     0x02：正在自检
 *     0x03：自检完毕
 */
enum class SelfInspectionFlagEnum(var value: Int) {
    SELF_INSPECTION_FLAG_UNKNOWN(0x00),
    SELF_INSPECTION_FLAG_NOT_START(0x01),
    SELF_INSPECTION_FLAG_ING(0x02),
    SELF_INSPECTION_FLAG_FINISH(0x03),
    ;

    companion object {
        fun findEnum(value: Int): SelfInspectionFlagEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes outside 0x01–0x03, for example 0x04, resolve to SELF_INSPECTION_FLAG_UNKNOWN,
            // which cannot be told apart from an explicit 0x00.
            return SELF_INSPECTION_FLAG_UNKNOWN
        }
    }
}
