/*
 * A photo item that adds only a storage location; download, delete, preview and thumbnail all come
 * from AbstractMediaItem.
 */
package com.selbenex.dji4system.model.media

import com.selbenex.dji4system.manager.type.DpsMediaManager
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import dji.sdk.media.MediaFile

class BasePhotoMediaItem(
        override val location: StorageLocation,
        mediaFile: MediaFile,
        mediaManager: DpsMediaManager
) : AbstractMediaItem(
        mediaFile,
        mediaManager
)
