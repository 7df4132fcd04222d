// Stand-in for the drone SDK's album page AlbumResultBean (parsed by Gson from the camera's album server).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

class AlbumResultBean(val pathlist: List<IxtetoMediaBean>? = null) {
    /** Makes each entry's paths full URLs on the album server at baseUrl. */
    fun setBaseUrl(baseUrl: String) {
        pathlist?.forEach {
            it.originPath = baseUrl + it.originPath
            it.thumbnailPath = baseUrl + it.thumbnailPath
            it.screennailPath = baseUrl + it.screennailPath
        }
    }
}
