/*
 * Keeps one white Clear icon lambda, taking no receiver, that any clear-text control can reuse as
 * its icon content.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsFlightPlanComposeFxs {
    /**
     * The fixed white tint does not follow the theme.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "Clear text",
            tint = Color.White,
        )
    }
}
