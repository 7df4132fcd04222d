// Stand-in for the drone SDK's enum DefogModeEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class DefogModeEnum(val value: Int) {
    DEFOG_CLOSE(0),
    ;

    companion object {
        @JvmStatic
        fun find(value: Int): DefogModeEnum = entries.firstOrNull { it.value == value } ?: DEFOG_CLOSE
    }
}
