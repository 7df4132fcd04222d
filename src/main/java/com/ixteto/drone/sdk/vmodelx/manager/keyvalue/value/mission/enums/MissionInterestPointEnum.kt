/*
 * Maps integer interest point mode codes 0 to 5 to orbit, lock, fly-to and centre modes, with 0
 * meaning not locked.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class MissionInterestPointEnum(val value: Int) {

    /** 未锁定 */
    UNKNOWN(0),
    /** 无地图定点环绕 */
    TOWPARDS(1),
    /** 地图点击锁定 */
    LOCK(2),
    /** 向指点飞去 */
    FLY_TO(3),
    /** 建图环绕 */
    ORBIT(4),
    /** 中心锁定模式 */
    CENTER(5);

    companion object {
        fun findEnum(value: Int): MissionInterestPointEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Unknown codes, such as 9, are treated as not locked.
            return UNKNOWN
        }
    }
}
