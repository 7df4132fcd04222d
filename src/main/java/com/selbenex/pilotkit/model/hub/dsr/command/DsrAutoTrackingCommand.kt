/*
 * Requests auto tracking on or off, optionally naming a proposal to track.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DsrAutoTrackingCommand(
    val isTrackingEnabled: Boolean,
    val target: DsrTrackingProposal?
)
