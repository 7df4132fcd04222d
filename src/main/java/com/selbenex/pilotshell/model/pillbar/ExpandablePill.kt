/*
 * Wraps an expandable pill button as a Pill whose id is the button's name.
 */
package com.selbenex.pilotshell.model.pillbar

import com.selbenex.pilotkit.model.ui.pill.ExpandablePillButton
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class ExpandablePill(val button: ExpandablePillButton) : Pill {
    override val id: Resource = button.name
}
