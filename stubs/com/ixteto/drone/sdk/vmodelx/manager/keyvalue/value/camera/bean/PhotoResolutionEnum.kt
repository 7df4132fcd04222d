// Stand-in for the drone SDK's enum PhotoResolutionEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

enum class PhotoResolutionEnum(val value: Int) {
    PR_4000_3000(0),
    PR_8192_6144(1),
    PR_UNKNOWN(-1),
    PR_4096_3072(2),
    PR_1920_1080(3),
    ;

    companion object {
        @JvmStatic
        fun find(value: Int): PhotoResolutionEnum = entries.firstOrNull { it.value == value } ?: PR_UNKNOWN
    }
}
