package com.selbenex.pilotshell.model.pillbar

import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ui.pill.ViewSourcePillButton
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * The id is computed once at construction from button.source, while equality still compares only
 * the button.
 */
internal data class ViewSourcePill(val button: ViewSourcePillButton) : Pill {
    // Video sources are identified by their sensor, all others by the button name
    override val id: Resource = when (val source = button.source) {
        is ViewSource.Video -> source.sensor.displayName
        else -> button.name
    }
}
