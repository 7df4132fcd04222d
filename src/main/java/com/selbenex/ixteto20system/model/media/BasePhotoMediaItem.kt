/*
 * Photo media item that only supplies mediaType and the byte size AbstractMediaItem uses for
 * progress; delete, download and image loading are inherited.
 */
package com.selbenex.ixteto20system.model.media

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.IxtetoMediaBean
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

class BasePhotoMediaItem(
    override val mediaType: String,
    override val size: Long,
    device: IIxtetoDroneDevice,
    location: StorageLocation,
    media: IxtetoMediaBean
) : AbstractMediaItem(
    location,
    device,
    media
)
