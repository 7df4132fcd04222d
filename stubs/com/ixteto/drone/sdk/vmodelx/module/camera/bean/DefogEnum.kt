// Stand-in for the drone SDK's enum DefogEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class DefogEnum(val value: Int) {
    UNKNOWN(-1),
    ;

    companion object {
        @JvmStatic
        fun find(value: Int): DefogEnum = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
