/*
 * Converts integer swarm mission type codes 0 to 6 to mission kinds such as formation, search,
 * tracking and fly-to.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

/**
 * 集群任务类型
 */
enum class SwarmMissionTypeEnum(val value: Int) {

    /** 未知 */
    UNKNOWN(0),
    /** 编队任务 */
    FORMATION(1),
    /** 协同搜索 */
    COLLABORATIVE_SEARCH(2),
    /** 跟随任务 */
    TRACK(3),
    /** 自主检测 */
    AUTO_DETECTION(4),
    /** 飞向任务 */
    FLY_TO(5),
    /** 飞速任务 */
    FLY_FAST(6);

    companion object {

        /**
         * Scans the constants in declaration order and returns the match, so 4 gives
         * AUTO_DETECTION, while 7 or negative codes give UNKNOWN.
         */
        fun findEnum(value: Int): SwarmMissionTypeEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
