/*
 * Builds the storage state from the camera info and the save location, reporting either the flash
 * storage's free and total space or the SD card's free space, with sizes converted from megabytes
 * to bytes.
 */
package com.selbenex.ixteto15system.model.sensor.camera

import com.ixteto.common.camera.XT706.XT706CameraInfo
import com.ixteto.common.camera.media.SaveLocation
import com.selbenex.ixteto15system.model.sensor.Ixteto15StorageState
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.storage.megabytesToBytes

import io.reactivex.rxjava3.functions.Function3

internal object StorageStateCombiner : Function3<XT706CameraInfo, Optional<SaveLocation>, SaveLocation, Ixteto15StorageState> {

    override fun apply(camera: XT706CameraInfo, optional: Optional<SaveLocation>, initial: SaveLocation): Ixteto15StorageState {

        // A location present in optional wins over initial, so an empty optional with initial
        // FLASH_CARD gives Internal, while any other location gives SdCard.
        return if ((optional.component1() ?: initial) == SaveLocation.FLASH_CARD) {
            Ixteto15StorageState.Internal(
                    remainingSize = camera.mmcFreeSpace.megabytesToBytes(),
                    totalSize = camera.mmcTotalSpace.megabytesToBytes(),
                    state = camera.mmcState
            )
        } else {
            Ixteto15StorageState.SdCard(
                    remainingSize = camera.getSDcardFreeSpace().megabytesToBytes(),
                    state = camera.sdCardState
            )
        }
    }
}
