/*
 * Maps integer codes 0 to 3 onto follow-mode working states through a linear findEnum lookup.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

//跟随工作状态
enum class TrackWorkStateEnum(var value: Int) {

    EXIT_FOLLOW(0),//退出跟随状态 
    CHECK_STATUS(1),//跟随自检状态
    TARGET_FOLLOW_STATUS(2),//目标跟随状态
    PLAN_FOLLOW_STATUS(3),//路径巡视状态
    ;

    companion object {
        fun findEnum(value: Int): TrackWorkStateEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Unmatched codes, such as 4, return EXIT_FOLLOW, the same constant as code 0.
            return EXIT_FOLLOW
        }
    }
}
