/*
 * Maps the integer codec codes, 0 for H264 and 1 for H265, to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class VideoCompressStandardEnum (var value: Int) {
    H264(0), H265(1), UNKNOWN(255);

    companion object {
        /**
         * Unmatched codes such as 2 return UNKNOWN.
         */
        fun findEnum(value: Int): VideoCompressStandardEnum {
            for (vcse in values()) {
                if (vcse.value == value) {
                    return vcse
                }
            }
            return UNKNOWN
        }
    }

}
