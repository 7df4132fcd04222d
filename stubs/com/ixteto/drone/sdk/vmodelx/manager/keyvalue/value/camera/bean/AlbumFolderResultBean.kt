// Stand-in for the drone SDK's album folder page AlbumFolderResultBean (parsed by Gson; no caller reads its folders).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

class AlbumFolderResultBean {
    private var baseUrl: String? = null

    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
    }
}
