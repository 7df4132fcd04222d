/*
 * Maps media file service status codes; code 2 has no entry, so fromInt(2) falls back to NOT_SET.
 */
package com.ixteto.drone.sdk.pbprotocol.cloudapi

enum class MediaFileStatusEnum(val value:Int){
    NOT_SET(0),
    MEDIA_FILE_SERVICE_NORMAL(1),
    MEDIA_FILE_SERVICE_EXCEPTION(3);

    companion object {
        fun fromInt(value: Int): MediaFileStatusEnum {
            return values().find { it.value == value } ?: NOT_SET
        }
    }
}
