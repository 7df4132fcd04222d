/*
 * Gives each work mode a fixed integer code. fromValue finds a mode by its code through a table
 * built once from all entries, and returns null for any code without an entry.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer

enum class WorkMode(val value: Int) {
    DISABLED(0),                        // 禁用
    REMOTE_CONTROL_OPEN(1),             // 遥控器开环
    REMOTE_CONTROL_ROTATION_DEBLUR(131),// 遥控器转动-消抖
    VIDEO_TRANSMISSION_DETECT(11),      // 视频传输-探测
    TEST_REMOTE_CONTROL(101),           // 测试-遥控器
    TEST_VIDEO_TRANSMISSION(111),       // 测试-视频传输
    TEST_DATA_OBSERVATION(8001);        // 测试-数据观测

    companion object {
        /**
         * Keyed by code, so lookup does not depend on declaration order; for example, 131 and 11
         * both resolve even though they are listed out of numeric order.
         */
        private val map = values().associateBy(WorkMode::value)
        fun fromValue(value: Int): WorkMode? = map[value]
    }
}
