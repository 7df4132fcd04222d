/*
 * Maps integer codes to camera work modes: recording, photo, or both at once, with UNKNOWN for
 * 255.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * @desc 相机的工作模式
 */
enum class CameraWorkModeEnum(var value: Int) {//0-录像模式,1-拍照模式,2-录像拍照同时,255-其它
    RECORD(0x00), //(0x00)(0)录像
    PHOTO(0x01), //(0x01)(1)拍照
    RECORD_PHOTO(0x02), //(0x02)(2)录像和拍照同时
    UNKNOWN(0xFF); //UNKNOWN(0xFF)
    companion object {
        fun findEnum(value: Int): CameraWorkModeEnum {
            for (cwme in values()) {
                if (cwme.value == value) {
                    return cwme
                }
            }
            // Codes other than 0 to 2 and 255, e.g. 4, fall back to UNKNOWN.
            return UNKNOWN
        }
    }
}
