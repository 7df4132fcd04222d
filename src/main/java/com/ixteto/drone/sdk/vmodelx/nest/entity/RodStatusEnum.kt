/*
 * Maps integer rod status codes to named states, from rest positions to moving and clamping
 * states, with UNKNOWN for any code that matches none.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class RodStatusEnum(var value: Int) {
    ROD_INIT(0),        // 初始化

    ROD_TIGHTENED(1),   // 紧固到位

    ROD_RELEASED(2),    // 放松到位
    // 以下为动态状态
    ROD_TIGHTENING(3),  // 紧固中
    ROD_RELEASING(4),   // 放松中
    ROD_CLAMPING(5),    // 钳住飞机
    ROD_CLAMPED(6),     // 夹紧飞机

    UNKNOWN(-1);

    companion object {
        /**
         * Scans every constant in order, so 7 or -5 returns UNKNOWN and -1 matches UNKNOWN by its
         * own value.
         */
        fun findEnum(value: Int): RodStatusEnum {
            for (rse in RodStatusEnum.values()) {
                if (rse.value == value) {
                    return rse
                }
            }
            return UNKNOWN
        }
    }
}
