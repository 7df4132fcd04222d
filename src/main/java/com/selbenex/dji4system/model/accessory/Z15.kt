/*
 * The Wingsland Z15 spotlight payload: a light switched through its first config widget.
 */
package com.selbenex.dji4system.model.accessory

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import dji.sdk.payload.Payload

internal class Z15(payload: Payload) : AbstractPayloadLightAccessory(payload) {

    override val id: String
        get() = NAME

    override val name = StringIconResource(R.drawable.ic_setting_spotlight, "Z15")

    companion object {
        internal const val NAME = "Z15"
    }
}
