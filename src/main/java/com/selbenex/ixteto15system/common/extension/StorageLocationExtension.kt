/*
 * Maps the app's storage choice to the camera's save location: Internal becomes the flash card and
 * SdCard becomes the SD card. There is no else branch.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.camera.media.SaveLocation
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

fun StorageLocation.toLocation(): SaveLocation {
    return when (this) {
        StorageLocation.Internal -> SaveLocation.FLASH_CARD
        StorageLocation.SdCard -> SaveLocation.SD_CARD
    }
}
