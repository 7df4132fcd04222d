/*
 * Names the integer result codes reported for writing a recorded video file.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class RecordVideoFileEnum(val value: Int) {

    UNKNOWN(0), SUCCESS(1), WRITE_ERROR(2), BUFFER_FULL(3), NO_SPACE(4), NOT_SUPPORT(5), SD_REMOVE(6), SPLIT(7), OTHER_FAILED(8);

    companion object {

        /**
         * Scans values() in order, so a code with no constant, such as 9, returns UNKNOWN just as
         * code 0 does.
         */
        fun findEnum(value: Int): RecordVideoFileEnum {
            for (rvfe in values()) {
                if (rvfe.value == value) {
                    return rvfe
                }
            }
            return UNKNOWN
        }
    }

}
