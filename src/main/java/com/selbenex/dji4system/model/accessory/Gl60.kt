/*
 * The Gimbal SearchLight 60 payload: a light switched through its first config widget.
 */
package com.selbenex.dji4system.model.accessory

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import dji.sdk.payload.Payload

internal class Gl60(payload: Payload) : AbstractPayloadLightAccessory(payload) {

    override val id: String
        get() = NAME

    override val name = StringIconResource(R.drawable.ic_setting_spotlight, "GL60")

    companion object {
        internal const val NAME = "Gimbal SearchLight 60"
    }
}
