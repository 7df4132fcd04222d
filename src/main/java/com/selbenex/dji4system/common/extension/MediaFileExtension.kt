/*
 * Wraps an SDK media file as a photo or video item bound to the given manager. It returns null
 * when the storage location or media type is not one the app models.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.dji4system.manager.type.DpsMediaManager
import com.selbenex.dji4system.model.media.BasePhotoMediaItem
import com.selbenex.dji4system.model.media.BaseVideoMediaItem
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

import dji.common.camera.SettingsDefinitions
import dji.sdk.media.MediaFile

internal fun MediaFile.toMediaItem(manager: DpsMediaManager): MediaItem? {
    // Only internal storage and the SD card are accepted; any other location returns null before
    // the media type is examined.
    val location = when (storageLocation) {
        SettingsDefinitions.StorageLocation.INTERNAL_STORAGE -> StorageLocation.Internal
        SettingsDefinitions.StorageLocation.SDCARD -> StorageLocation.SdCard
        else -> return null
    }
    return when (mediaType) {
        // Image sequences (SEQ, TIFF_SEQ) are grouped with videos, while a single TIFF is treated
        // as a photo.
        MediaFile.MediaType.MOV,
        MediaFile.MediaType.MP4,
        MediaFile.MediaType.SEQ,
        MediaFile.MediaType.TIFF_SEQ -> BaseVideoMediaItem(location, this, manager)
        MediaFile.MediaType.JPEG,
        MediaFile.MediaType.RAW_DNG,
        MediaFile.MediaType.TIFF -> BasePhotoMediaItem(location, this, manager)
        else -> null
    }
}
