/*
 * Holds one label lambda for each of the Single, Double and Grid search modes. Each draws a
 * RowScope Text in the subtitle style, so option rows can reuse a fixed instance.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.ui.compose.subtitleTextStyle

internal object ComposableSingletonsParallelSearchScreen {
    /**
     * The text comes from toString() on the ParallelSearchMode value, so changing how that type
     * renders itself also changes all three labels.
     */
    internal val singleModeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = ParallelSearchMode.Single.toString(),
            style = subtitleTextStyle,
        )
    }

    internal val doubleModeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = ParallelSearchMode.Double.toString(),
            style = subtitleTextStyle,
        )
    }

    internal val gridModeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = ParallelSearchMode.Grid.toString(),
            style = subtitleTextStyle,
        )
    }
}
