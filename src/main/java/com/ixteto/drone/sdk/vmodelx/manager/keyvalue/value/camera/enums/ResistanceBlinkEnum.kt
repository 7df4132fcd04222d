/*
 * Pairs each setting (AUTO, 50 Hz, 60 Hz, CLOSE) with its integer code and converts codes back
 * into constants.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class ResistanceBlinkEnum (var value: Int) {

    AUTO(0),
    TYPE_50HZ(1),
    TYPE_60HZ(2),
    CLOSE(3),
    UNKNOWN(255);

    companion object {
        /**
         * Unmatched codes such as 4 return UNKNOWN, whose own code is 255.
         */
        fun findEnum(value: Int): ResistanceBlinkEnum {
            for (rbe in values()) {
                if (rbe.value == value) {
                    return rbe
                }
            }
            return UNKNOWN
        }
    }

}
