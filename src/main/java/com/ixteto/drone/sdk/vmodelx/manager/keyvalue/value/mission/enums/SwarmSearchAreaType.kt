/*
 * Maps the collaborative search area code to a 2D or 3D area.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

/**
 * 协同搜索地图类型
 */
enum class SwarmSearchAreaType(val value: Int) {

    AREA_2D(0),
    AREA_3D(1);

    companion object {
        fun findEnum(value: Int): SwarmSearchAreaType {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any code other than 1, such as 2, is treated as a 2D area.
            return AREA_2D
        }
    }
}
