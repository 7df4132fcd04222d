/*
 * Internal Pill wrapping a plain PillButton, identified by that button's name.
 */
package com.selbenex.pilotshell.model.pillbar

import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal data class SystemPill(val button: PillButton) : Pill {
    override val id: Resource = button.name
}
