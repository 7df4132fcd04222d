package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter, so a JSON object without supportsManualBox falls back to true.
 */
@JsonClass(generateAdapter = true)
data class DsrAutoTracking(

    /**
     * Whether the data source supports any form of auto tracking
     */
    val supported: Boolean,

    /**
     * Whether the data source currently has an active driver for auto tracking;
     * this may be false even if supported == true
     */
    val available: Boolean,

    /**
     * Whether auto tracking is currently enabled
     */
    val enabled: Boolean,

    /**
     * A list of proposals related to potential tracking targets
     */
    val proposals: List<DsrTrackingProposal>,

    /**
     * Currently-selected tracking target, if known
     */
    val target: DsrTrackingTarget?,

    /**
     * Whether the current target is locked and confirmed by the auto tracking system
     */
    val targetLocked: Boolean,

    /**
     * Whether the auto tracking mode supports tracking a manually-drawn box
     */
    val supportsManualBox: Boolean = true
) {
    companion object {
        /**
         * Every flag is false here, including supportsManualBox, which would otherwise default to
         * true. There are no proposals and no target.
         */
        val Unsupported: DsrAutoTracking = DsrAutoTracking(
            false,
            false,
            false,
            emptyList(),
            null,
            false,
            false
        )
    }
}

/**
 * Other sends its details lowercased. Car and Person use fixed names.
 */
internal fun AutoTracking.Classification.toDsrString(): String =
    when (this) {
        is AutoTracking.Classification.Car -> "car"
        AutoTracking.Classification.Person -> "person"
        is AutoTracking.Classification.Other -> details.lowercase()
    }
