/*
 * Converts the DJI SDK camera storage state into a sealed type that tells internal storage from an
 * SD card, turning sizes from megabytes into bytes. Anything unrecognised, including a null state,
 * maps to Unknown, whose flags are all false and whose sizes are all zero.
 */
package com.selbenex.dji4system.model.sensor

import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.storage.megabytesToBytes

import dji.common.camera.SettingsDefinitions
import dji.common.camera.StorageState as DjiStorageState

sealed class DpsStorageState : StorageState {

    abstract val isFull: Boolean

    /**
     * Fallback whose zero sizes and false flags mean there is no usable reading, not an empty
     * medium.
     */
    object Unknown : DpsStorageState() {

        override val isFormatting = false

        override val isFull = false

        override val remainingSize = 0L

        override val totalSize = 0L
    }

    data class Internal(
        override val isFormatting: Boolean,
        override val isFull: Boolean,
        override val remainingSize: Long,
        override val totalSize: Long
    ) : DpsStorageState()

    /**
     * Only the SD card variant carries isInserted, taken from the SDK state.
     */
    data class SdCard(
        override val isFormatting: Boolean,
        override val isFull: Boolean,
        override val remainingSize: Long,
        override val totalSize: Long,
        val isInserted: Boolean
    ) : DpsStorageState()

    companion object {

        fun from(state: DjiStorageState?): DpsStorageState {
            // A null state yields a null location through the safe call, so it falls to the else
            // branch. Inside the matched branches, state is smart-cast to non-null.
            return when (state?.storageLocation) {
                SettingsDefinitions.StorageLocation.INTERNAL_STORAGE -> {
                    Internal(
                        state.isFormatting,
                        state.isFull,
                        state.remainingSpaceInMB.megabytesToBytes(),
                        state.totalSpaceInMB.megabytesToBytes()
                    )
                }

                SettingsDefinitions.StorageLocation.SDCARD -> {
                    SdCard(
                        state.isFormatting,
                        state.isFull,
                        state.remainingSpaceInMB.megabytesToBytes(),
                        state.totalSpaceInMB.megabytesToBytes(),
                        state.isInserted
                    )
                }

                else -> Unknown
            }
        }
    }
}
