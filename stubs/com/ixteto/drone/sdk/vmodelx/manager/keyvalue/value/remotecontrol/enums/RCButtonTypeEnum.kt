// Stand-in for the drone SDK's enum RCButtonTypeEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums

enum class RCButtonTypeEnum(val value: Int) {
    RECORD(0),
    PHOTO(1),
    ZOOM_IN(2),
    ZOOM_OUT(3),
    LEFT_CUSTOM(4),
    RIGHT_CUSTOM(5),
    ;

    companion object {
        @JvmStatic
        fun findEnum(value: Int): RCButtonTypeEnum = entries.firstOrNull { it.value == value } ?: RECORD
    }
}
