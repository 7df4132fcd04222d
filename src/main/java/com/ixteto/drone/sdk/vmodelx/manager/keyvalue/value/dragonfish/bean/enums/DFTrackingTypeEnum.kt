/*
 * Follow-flight mode codes 1 to 4, with findEnum decoding integers back to constants.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

/**
 * @describe： 跟随飞行模式
 */
enum class DFTrackingTypeEnum(var value: Int) {
    STANDARD(0x01),
    SYN(0x02),
    HOVERING(0x03),
    EIGHT_CHARACTER(0X04),
    /**
     * Value 0, so findEnum(0) matches UNKNOWN directly; unmatched codes such as 5 reach it through
     * the fallback.
     */
    UNKNOWN(0);

    companion object {
        fun findEnum(value: Int): DFTrackingTypeEnum {
            for (dftte in values()) {
                if (dftte.value == value) {
                    return dftte
                }
            }
            return UNKNOWN
        }
    }
}
