/*
 * Adapts an overlay-capable pill button into an internal Pill, keyed by that button's name.
 */
package com.selbenex.pilotshell.model.pillbar

import com.selbenex.pilotkit.model.ui.pill.PillButtonWithOverlay
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal data class PillWithOverlay(val button: PillButtonWithOverlay) : Pill {
    override val id: Resource = button.name
}
