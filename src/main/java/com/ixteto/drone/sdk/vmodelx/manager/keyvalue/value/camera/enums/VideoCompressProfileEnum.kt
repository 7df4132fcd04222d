/*
 * Maps integer video compression profile codes to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class VideoCompressProfileEnum (var value: Int) {
    LINE(0), MAIN(1), HIGH(3), UNKNOWN(255);

    companion object {
        /**
         * The codes skip 2, so findEnum(2) returns UNKNOWN while findEnum(3) returns HIGH.
         */
        fun findEnum(value: Int): VideoCompressProfileEnum {
            for (vcpe in values()) {
                if (vcpe.value == value) {
                    return vcpe
                }
            }
            return UNKNOWN
        }
    }
}
