/*
 * Maps integer codes 0 to 2 to the temporary disarm permission levels, from forbidden to allowed
 * at any time.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class FcsTmpDisarmAirEnum(val value: Int) {

    /** 禁止临时停浆 */
    FORBID_DISARM(0),

    /** 报警情况下允许停浆 */
    ALLOW_DISARM_WHEN_ERROR(1),

    /** 任意情况下允许停浆 */
    ALLOW_DISARM_ANYTIME(2);

    companion object {

        fun findEnum(value: Int): FcsTmpDisarmAirEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Unmatched codes such as -1 or 3 fall back to forbidding the temporary stop.
            return FORBID_DISARM
        }
    }
}
