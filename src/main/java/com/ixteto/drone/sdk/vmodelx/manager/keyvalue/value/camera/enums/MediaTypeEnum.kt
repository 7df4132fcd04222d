/*
 * Maps media type codes to constants. Here value is a val, unlike the var used by most sibling
 * enums.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class MediaTypeEnum(val value: Int) {
    UNKNOWN(-1),
    MEDIA_ALL(0),
    MEDIA_VIDEO(1),
    MEDIA_PHOTO(2); //拍照

    companion object {
        fun findEnum(value: Int): MediaTypeEnum {
            for (mte in MediaTypeEnum.values()) {
                if (value == mte.value) {
                    return mte
                }
            }
            // Codes with no constant, for example 3, give UNKNOWN. The code -1 also matches
            // UNKNOWN directly.
            return UNKNOWN
        }
    }
}
