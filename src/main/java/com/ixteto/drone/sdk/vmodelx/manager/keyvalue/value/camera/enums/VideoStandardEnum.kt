/*
 * Maps the integer video standard codes, 0 for PAL and 1 for NTSC, to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class VideoStandardEnum (var value: Int) {
    PAL(0), NTSC(1), UNKNOWN(255);

    companion object {
        /**
         * Unmatched codes such as 2 return UNKNOWN.
         */
        fun findEnum(value: Int): VideoStandardEnum {
            for (vse in values()) {
                if (vse.value == value) {
                    return vse
                }
            }
            return UNKNOWN
        }

    }

}
