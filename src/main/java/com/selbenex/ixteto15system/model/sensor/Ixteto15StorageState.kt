/*
 * Adapts camera storage readings to the shared StorageState contract. Internal derives its flags
 * from an MMCState and SdCard derives them from an SDCardState, each by comparing against a single
 * enum constant.
 */
package com.selbenex.ixteto15system.model.sensor

import com.ixteto.common.camera.base.MMCState
import com.ixteto.common.camera.base.SDCardState
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.StorageState

interface Ixteto15StorageState : StorageState {
    data class Internal(
        override val remainingSize: Long,
        override val totalSize: Long,
        val state: MMCState,
    ) : Ixteto15StorageState {
        override val isFormatting: Boolean = false
        /**
         * Each flag is true only for its one matching constant, so any other state leaves both
         * isFull and isReady false.
         */
        override val isFull = state == MMCState.CARD_FULL
        override val isReady = state == MMCState.CARD_READY
        override val location: StorageLocation = StorageLocation.Internal
    }

    data class SdCard(
        override val remainingSize: Long,
        val state: SDCardState,
    ) : Ixteto15StorageState {
        // The SD card state carries no total size, so -1 marks it as unknown.
        override val totalSize: Long = -1
        /**
         * Only the SD card can report formatting; Internal fixes that flag to false.
         */
        override val isFormatting = state == SDCardState.FORMATTING
        override val isFull = state == SDCardState.CARD_FULL
        override val isReady = state == SDCardState.CARD_READY
        override val location: StorageLocation = StorageLocation.SdCard
    }

    val location: StorageLocation
    val isFull: Boolean
    val isReady: Boolean
}
