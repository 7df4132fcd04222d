/*
 * Decodes no-fly-zone status codes into enum constants; findEnum matches only 0 to 5 and 255
 * exactly.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

/**
 * 主控禁飞区飞行状态。（飞行器飞行在法定/高度/用户设置禁飞区时）
 * 底层解析不到时为255 飞行中(0),接近边界(1),到达边界(2),最大高度(3),飞入禁飞区(4),飞行中的飞入禁飞区(5)
 */
enum class MainControllerNoflyZoneStatusEnum(var value: Int) {
    FLYING(0),
    LIMIT_APPROACHING(1),
    LIMIT_REACH(2),
    LIMIT_MAXHEIGHT(3),
    INSIDE(4),
    FLY_INSIDE(5),
    FLY_STATUS_UNKNOW(255)
    ;

    companion object {
        fun findEnum(value: Int): MainControllerNoflyZoneStatusEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Codes from 6 to 254, or negative ones, also return FLY_STATUS_UNKNOW, so callers
            // cannot tell them apart from 255.
            return FLY_STATUS_UNKNOW
        }
    }
}
