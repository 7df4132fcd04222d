/*
 * Maps integer media download and upload status codes 0 to 7 to enum constants, and any unknown
 * code falls back to DOWNLOAD_WAIT.
 */
package com.ixteto.drone.sdk.vmodelx.mediaDatabase.enums

/**
 * 媒体文件下载状态  0 未下载  1 下载中  2 等待上传  3 上传中 4 已上传
 */
enum class CsgMultimediaStatusEnum(var value: Int) {
    DOWNLOAD_WAIT(0),
    DOWNLOAD_ING(1),
    UPLOAD_WAIT(2),
    UPLOAD_ING(3),
    UPLOAD_COMPLETE(4),
    DOWNLOAD_FAIL(5),
    UPLOAD_FAIL(6),
    PAUSE(7);

    companion object {
        fun findEnum(value: Int): CsgMultimediaStatusEnum {
            for (item in values()) {
                if (item.value == value) return item
            }
            // A code with no matching constant, such as 9, resolves to DOWNLOAD_WAIT instead of
            // failing.
            return DOWNLOAD_WAIT
        }
    }
}
