/*
 * Maps integer strike type codes to single point or saturation strike, with 0 as UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class FireStrikeTypeEnum(val value: Int) {

    /** 未知 */
    UNKNOWN(0),

    /** 单点打击 */
    SINGLE(1),

    /** 饱和打击 */
    MULTIPLE(2);

    companion object {
        fun findEnum(value: Int): FireStrikeTypeEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Unmatched codes, such as 5, decode as UNKNOWN instead of throwing.
            return UNKNOWN
        }
    }
}
