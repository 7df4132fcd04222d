/*
 * Maps integer attack mode codes 1 to 3 to dive, vertical and impact attacks, with 0 as UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class FireStrikeModeEnum(val value: Int) {

    /** 未知 */
    UNKNOWN(0),

    /** 下俯攻击 */
    DIVE(1),

    /** 垂直攻击 */
    VERTICAL(2),

    /** 撞击攻击 */
    IMPACT(3),;

    companion object {
        fun findEnum(value: Int): FireStrikeModeEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any code outside 0 to 3, such as 4, also yields UNKNOWN, so callers cannot tell it
            // apart from 0.
            return UNKNOWN
        }
    }
}
