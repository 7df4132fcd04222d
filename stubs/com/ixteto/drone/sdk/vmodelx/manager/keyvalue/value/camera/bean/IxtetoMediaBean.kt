// Stand-in for the drone SDK's album entry IxtetoMediaBean (one file of the camera's album, parsed from its JSON list).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class IxtetoMediaBean(
    var index: Int = 0,
    var timestamp: Long = 0L,
    /** The file's path on the camera; a full URL once the album's base URL is set. */
    var originPath: String = "",
    /** Small and screen-sized previews, as paths on the camera; full URLs once the base URL is set. */
    var thumbnailPath: String = "",
    var screennailPath: String = "",
    var size: Long? = null,
    var duration: Double? = null,
)
