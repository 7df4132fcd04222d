/*
 * Holds reusable label lambdas with a RowScope receiver, each drawing one Text, so a button or row
 * can take the same fixed instance as its content instead of building a new lambda on every
 * recomposition.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.ui.compose.buttonTextStyle
import com.selbenex.pilotkit.ui.compose.subtitleTextStyle

internal object ComposableSingletonsComposeFxs {
    /**
     * Upper-cases the shared cancel string with the current Compose locale, so the casing follows
     * the user's language.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_cancel).toUpperCase(Locale.current),
            style = buttonTextStyle,
        )
    }

    /**
     * Shows the enum entry's action text unchanged, in the subtitle style.
     */
    internal val nextPlanItemLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = FlightActionEndAction.NextPlanItem.action,
            style = subtitleTextStyle,
        )
    }

    internal val hoverLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = FlightActionEndAction.Hover.action,
            style = subtitleTextStyle,
        )
    }
}
