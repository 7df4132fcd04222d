/*
 * Maps the integer start and end codes of a photo capture to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class TakePhotoStatusEnum(var value: Int) {
    START(0), END(1), UNKNOWN(255);

    companion object {
        /**
         * Codes other than 0, 1 and 255, such as 2, return UNKNOWN.
         */
        fun findEnum(value: Int): TakePhotoStatusEnum {
            for (tpse in values()) {
                if (tpse.value == value) {
                    return tpse
                }
            }
            return UNKNOWN
        }
    }

}
