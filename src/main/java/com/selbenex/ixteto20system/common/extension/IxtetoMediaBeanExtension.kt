/*
 * Turns an SDK media record into a photo or video MediaItem, chosen by the file extension of its
 * origin path. It returns null when the size is missing or the extension is not recognised.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.IxtetoMediaBean
import com.selbenex.ixteto20system.model.media.BasePhotoMediaItem
import com.selbenex.ixteto20system.model.media.BaseVideoMediaItem
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

internal fun IxtetoMediaBean.toMediaItem(
    device: IIxtetoDroneDevice,
    location: StorageLocation,
): MediaItem? {
    val size = this.size ?: return null

    // Takes the text after the last dot and uppercases it, so "DCIM/a.jpg" gives "JPG". A path
    // with no dot yields the whole path, which matches no case.
    val extension = originPath.substringAfterLast('.').uppercase()

    return when (extension) {
        "DNG", "JPG", "JPEG" -> BasePhotoMediaItem(extension, size, device, location, this)
        "MOV", "MP4" -> BaseVideoMediaItem(extension, size, device, location, this)
        else -> null
    }
}
