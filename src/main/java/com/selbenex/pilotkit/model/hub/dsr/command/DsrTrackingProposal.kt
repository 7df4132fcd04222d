/*
 * Describes a tracking proposal as a flat record of an id, a box position and size, and a text
 * label, shaped for JSON through Moshi. The secondary constructor flattens an
 * AutoTracking.Proposal into this form.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DsrTrackingProposal(val id: Int,
                               val x: Float,
                               val y: Float,
                               val width: Float,
                               val height: Float,
                               val label: String) {

    /**
     * Box values are copied as they are, with no scaling, and the label comes from the
     * classification's toDsrString().
     */
    constructor(proposal: AutoTracking.Proposal) : this(id = proposal.id,
                                                        x = proposal.box.x,
                                                        y = proposal.box.y,
                                                        width = proposal.box.width,
                                                        height = proposal.box.height,
                                                        label = proposal.classification.toDsrString())

}
