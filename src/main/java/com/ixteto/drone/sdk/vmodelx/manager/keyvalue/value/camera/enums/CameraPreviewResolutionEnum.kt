/*
 * Maps the integer codes 0 to 2 to the 480, 720 and 1080 preview resolutions, with 255 as UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * @desc 预览分辨率
 */
enum class CameraPreviewResolutionEnum(var value: Int) {
    // 0：480 P
    // 1：720 P
    // 2：1080 P
    // other (255)
    H480(0x00),
    H720(0x01),
    H1080(0x02),
    UNKNOWN(0xFF);

    companion object {
        fun findEnum(value: Int): CameraPreviewResolutionEnum {
            for (cpre in values()) {
                if (cpre.value == value) {
                    return cpre
                }
            }
            // Any other code, e.g. 3, also returns UNKNOWN.
            return UNKNOWN
        }
    }
}
