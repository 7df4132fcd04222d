/*
 * Sorts a media file by type into a photo or a video item, bound to its storage location and media
 * manager. Any other type gives null, so callers can drop unsupported files.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.dji5system.manager.type.Dji5MediaManager
import com.selbenex.dji5system.model.media.BasePhotoMediaItem
import com.selbenex.dji5system.model.media.BaseVideoMediaItem
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import dji.sdk.keyvalue.value.camera.MediaFileType
import dji.v5.manager.datacenter.media.MediaFile

fun MediaFile.toMediaItem(
        location: StorageLocation,
        manager: Dji5MediaManager
): MediaItem? {
    return when (fileType) {
        MediaFileType.JPEG,
        MediaFileType.DNG,
        MediaFileType.TIFF -> BasePhotoMediaItem(location, this, manager)

        // Sequence types, including TIFF_SEQ, become video items, while a plain TIFF is a photo.
        MediaFileType.MOV,
        MediaFileType.MP4,
        MediaFileType.SEQ,
        MediaFileType.TIFF_SEQ -> BaseVideoMediaItem(location, this, manager)

        else -> null
    }
}
