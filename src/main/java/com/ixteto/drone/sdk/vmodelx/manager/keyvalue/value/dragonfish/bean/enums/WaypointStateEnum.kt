/*
 * Waypoint execution states paused, running and complete as codes 0 to 2; findEnum maps any other
 * integer to UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

enum class WaypointStateEnum(var value: Int) {
    PAUSE(0x00),
    RUNNING(0x01),
    COMPLETE(0x02),
    UNKNOWN(-1);

    companion object {
        fun findEnum(value: Int): WaypointStateEnum {
            for (wse in values()) {
                if (wse.value == value) {
                    return wse
                }
            }
            return UNKNOWN
        }
    }
}
