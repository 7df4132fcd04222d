/*
 * Maps the integer bitrate control codes, 0 for VBR and 1 for CBR, to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class VideoBitrateEnum(var value: Int) {
    VBR(0), CBR(1), UNKNOWN(255);

    companion object {
        /**
         * Unmatched codes such as 2 return UNKNOWN.
         */
        fun findEnum(value: Int): VideoBitrateEnum {
            for (vbe in values()) {
                if (vbe.value == value) {
                    return vbe
                }
            }
            return UNKNOWN
        }
    }

}
