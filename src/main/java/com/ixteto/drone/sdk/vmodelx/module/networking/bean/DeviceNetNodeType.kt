/*
 * Maps an integer network node code to its constant by a linear search over all values.
 */
package com.ixteto.drone.sdk.vmodelx.module.networking.bean

enum class DeviceNetNodeType(var type: Int) {
    NET_WORK_NODE_COMMON(0x00), NET_WORK_NODE_CENTER(0x01), NET_WORK_NODE_LEAF(0x02);

    companion object {
        fun findEnum(value: Int): DeviceNetNodeType {
            values().forEach {
                if (it.type == value) {
                    return it
                }
            }
            // Unknown codes, such as 7, also map here.
            return NET_WORK_NODE_COMMON
        }
    }
}
