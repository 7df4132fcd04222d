/*
 * Converts between integer guidance mode codes and UNKNOWN, MANUAL or AUTO.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class FireStrikeGuideModeEnum(val value: Int) {

    /** 未知 */
    UNKNOWN(0),

    /** 手动自导 */
    MANUAL(1),

    /** 自动自导 */
    AUTO(2);

    companion object {
        /**
         * Returns the first constant whose value equals the code, so 2 gives AUTO; codes outside 0
         * to 2 give UNKNOWN.
         */
        fun findEnum(value: Int): FireStrikeGuideModeEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
