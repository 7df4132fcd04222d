/*
 * Maps integer watermark corner codes 0 to 3 to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class WatermarkPositionEnum(val value: Int) {
    TopLeft(0),
    BottomLeft(1),
    TopRight(2),
    BottomRight(3);

    companion object {

        /**
         * There is no UNKNOWN constant, so an unmatched code such as 4 returns null, and callers
         * must handle a null result.
         */
        fun findEnum(value: Int): WatermarkPositionEnum? {
            for (wpe in values()) {
                if (wpe.value == value) {
                    return wpe
                }
            }
            return null
        }
    }

}
