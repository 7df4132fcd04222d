/*
 * Maps the integer codes 0 to 2 to CameraAfAeEnum constants; any other code, e.g. 3, returns
 * UNKNOWN, which is also the constant for 0.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

import kotlin.jvm.JvmStatic

/**
 * desc：自动聚焦和自动曝光
 */
enum class CameraAfAeEnum(var value: Int) {
    UNKNOWN(0),// Other
    CENTER(1),//Central metering
    SPOT(2);//Hot spot light metering

    companion object {
        /**
         * Exposes findEnum as a static method for Java callers.
         */
        @JvmStatic
        fun findEnum(value: Int): CameraAfAeEnum {
            for (caae in values()) {
                if (caae.value == value) {
                    return caae
                }
            }
            return UNKNOWN
        }

    }
}
