/*
 * Maps white-balance mode codes to enum entries: codes 0 to 5 are modes, and 255 is UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * 白平衡
 */
enum class WhiteBalanceEnum(var value: Int) {
    AUTO(0),
    SUNNY(1),
    CLOUDY(2),
    INCANDESCENT(3),
    FLUORESCENT(4),
    CUSTOM(5),
    UNKNOWN(255);

    companion object {
        /**
         * Scans the entries in order, and any code that matches none of them, such as 6, returns
         * UNKNOWN.
         */
        fun findEnum(value: Int): WhiteBalanceEnum {
            WhiteBalanceEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
