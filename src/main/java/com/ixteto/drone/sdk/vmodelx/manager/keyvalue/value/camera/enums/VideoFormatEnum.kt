/*
 * Maps integer video file format codes 0 to 2 to MOV, MP4 and TIFF, and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class VideoFormatEnum(var value: Int) {
    MOV(0), MP4(1), TIFF(2), UNKNOWN(255);

    companion object {
        /**
         * Unmatched codes such as 3 return UNKNOWN.
         */
        fun findEnum(value: Int): VideoFormatEnum {
            for (vfe in values()) {
                if (vfe.value == value) {
                    return vfe
                }
            }
            return UNKNOWN
        }
    }
}
