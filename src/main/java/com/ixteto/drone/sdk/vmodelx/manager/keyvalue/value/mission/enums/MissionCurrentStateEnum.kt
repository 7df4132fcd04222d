/*
 * Decodes an integer mission state code from 0 to 5 into paused, running, finished or stopped
 * states, with 0 meaning not started.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class MissionCurrentStateEnum(val value: Int) {

    /** 未开始 */
    UNKNOWN(0),

    /** 暂停 */
    PAUSE(1),

    /** 飞行中 */
    RUN(2),

    /** 任务飞行结束起飞点悬停模式 */
    FINISH(3),

    /** 任务异常停止 */
    UNUSUAL_STOP(4),

    /** 任务飞行完成自动降落 */
    FINISH_2(5);

    companion object {
        fun findEnum(value: Int): MissionCurrentStateEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes outside 0 to 5, such as 6, return UNKNOWN, the same constant used for not
            // started.
            return UNKNOWN
        }
    }
}
