/*
 * Maps an integer product code to its constant by a linear search over all values.
 */
package com.ixteto.drone.sdk.vmodelx.module.networking.bean

enum class DeviceProductType(var type: Int) {

    DEVICE_PRODUCT_INVALID(0x00), DEVICE_PRODUCT_AIRCRAFT(0x01), DEVICE_PRODUCT_RC(0x02);

    companion object {
        fun findEnum(value: Int): DeviceProductType {
            values().forEach {
                if (it.type == value) {
                    return it
                }
            }
            // Unknown codes, such as 3, fall back to INVALID.
            return DEVICE_PRODUCT_INVALID
        }
    }

}
