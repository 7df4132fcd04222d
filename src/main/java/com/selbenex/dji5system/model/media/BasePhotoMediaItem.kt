/*
 * Photo media item that adds nothing to AbstractMediaItem, so download, preview, thumbnail and
 * delete behave exactly as defined there.
 */
package com.selbenex.dji5system.model.media

import com.selbenex.dji5system.manager.type.Dji5MediaManager
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import dji.v5.manager.datacenter.media.MediaFile

class BasePhotoMediaItem(
    location: StorageLocation,
    mediaFile: MediaFile,
    mediaManager: Dji5MediaManager
) : AbstractMediaItem(location, mediaFile, mediaManager)
