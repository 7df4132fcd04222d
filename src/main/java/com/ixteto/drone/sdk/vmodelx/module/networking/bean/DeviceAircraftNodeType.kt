/*
 * Maps an integer aircraft node code to its constant by a linear search over all values.
 */
package com.ixteto.drone.sdk.vmodelx.module.networking.bean

enum class DeviceAircraftNodeType(var type: Int) {
    AIRCRAFT_NODE_NOT_CONTROL(0x00), AIRCRAFT_NODE_CONTROL(0x01);

    companion object {
        fun findEnum(value: Int): DeviceAircraftNodeType {
            values().forEach {
                if (it.type == value) {
                    return it
                }
            }
            // Unknown codes, such as 5, also map here.
            return AIRCRAFT_NODE_NOT_CONTROL
        }
    }
}
