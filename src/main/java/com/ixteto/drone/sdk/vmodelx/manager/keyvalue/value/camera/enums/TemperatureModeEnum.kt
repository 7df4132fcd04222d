/*
 * Maps integer temperature mode codes 0 to 8, plus 255, to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class TemperatureModeEnum(var value: Int) {
    NONE(0), CENTER(1), HOT(2), COLD(3), TOUCH(4), REGION(5), TRACK(6), USER1(7), USER2(8),UNKNOWN(255);

    companion object {
        /**
         * Any code outside 0 to 8 and 255, such as 9, returns UNKNOWN.
         */
        fun findEnum(value: Int): TemperatureModeEnum {
            for (tme in values()) {
                if (tme.value == value) {
                    return tme
                }
            }
            return UNKNOWN
        }
    }

}
