/*
 * Receives the list of media items reported when the album changes.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.IxtetoMediaBean

interface AlbumCallback {
    fun onMediaChangeInfoCallBack(mediaBeans:List<IxtetoMediaBean>)
}
