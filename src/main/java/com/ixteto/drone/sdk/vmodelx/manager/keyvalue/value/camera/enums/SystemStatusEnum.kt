/*
 * Maps the camera's integer system status codes, 0 to 3 and 0xFF, to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class SystemStatusEnum (var value: Int) {
    IDLE(0), RECORDING(1), TAKING_PHOTO(2),CAMERA_SYSTEM_STATUS_UNREADY(3) ,UNKNOWN(0xFF);

    companion object {
        /**
         * A code outside those values, such as 4, returns UNKNOWN.
         */
        fun findEnum(value: Int): SystemStatusEnum {
            for (sse in values()) {
                if (sse.value == value) {
                    return sse
                }
            }
            return UNKNOWN
        }
    }

}
