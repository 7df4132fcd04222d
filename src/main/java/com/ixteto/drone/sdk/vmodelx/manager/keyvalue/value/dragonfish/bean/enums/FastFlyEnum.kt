/*
 * Quick-flight command codes 0 to 7, from using the aircraft's current point as home to running a
 * figure-eight mission, with findEnum decoding integers.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

enum class FastFlyEnum(var value:Int) {
    DRONE_POINT_AS_HOME_POINT(0x00), //飞机当前点作为home点
    SET_HOME_POINT(0x01), //设置返航点
    EMERGENCY_POINT(0X02), //急救点飞行
    TMP_POINT(0x03), //临时点飞行
    INTEREST_POINT(0x04), //兴趣点飞行
    SET_HEIGHT(0x05), //是否设置飞行高度
    SET_SPEED(0X06), //是否设置飞行速度
    EIGHT_MISSION(0X07), //快速执行8字任务
    UNKNOWN(-1);

    companion object {
        fun findEnum(value: Int): FastFlyEnum {
            for (ffe in values()) {
                if (ffe.value == value) {
                    return ffe
                }
            }
            // Codes outside 0 to 7 decode to UNKNOWN.
            return UNKNOWN
        }
    }
}
