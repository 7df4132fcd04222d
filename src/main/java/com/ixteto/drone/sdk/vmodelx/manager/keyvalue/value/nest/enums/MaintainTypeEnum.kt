/*
 * Maps an integer maintenance-type code to its enum constant by scanning the constants in
 * declaration order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 0x00：未知
 * 0x01：日常维护
 * 0x02: 深度维护
 */
enum class MaintainTypeEnum(val type: Int) {
    UNKNOWN(0x00), RoutineMaintain(0x01), DeepMaintain(0x02);
    companion object {
        fun findEnum(value: Int): MaintainTypeEnum {
            values().forEach {
                if (it.type == value) {
                    return it
                }
            }
            // Unmatched codes, such as 0x05, fall back to UNKNOWN instead of throwing.
            return UNKNOWN
        }
    }
}
