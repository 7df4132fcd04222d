// Stand-in for the drone SDK's enum PhotoResolutionEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

enum class PhotoResolutionEnum(val value: Int, val width: Int, val height: Int) {
    PR_4000_3000(0, 4000, 3000),
    PR_8192_6144(1, 8192, 6144),
    PR_UNKNOWN(-1, 0, 0),
    PR_4096_3072(2, 4096, 3072),
    PR_1920_1080(3, 1920, 1080),
    ;

    companion object {
        /** The entry of a camera table's "WIDTHxHEIGHT" text, PR_UNKNOWN for a size it does not list. */
        @JvmStatic
        fun find(resolution: String): PhotoResolutionEnum =
            entries.firstOrNull { it != PR_UNKNOWN && "${it.width}x${it.height}" == resolution } ?: PR_UNKNOWN
    }
}
