/*
 * Holds composable lambdas used by the map search dialog: a button label in the kit's button text
 * style and blue colour, a white clear icon, and two previews of MapSearchDialog. Because they are
 * vals on an object, each lambda is built once and shared by every caller.
 */
package com.selbenex.pilotshell.ui.mapcontrol

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.selbenex.pilotkit.ui.compose.buttonTextStyle
import com.selbenex.pilotshell.R

/**
 * Shared composable lambdas of the map search dialog: the search button label,
 * the clear icon and two preview states of the dialog.
 */
object ComposableSingletonsMapSearchDialog {
    /**
     * The RowScope receiver lets this lambda fill a row-based content slot, such as a button's;
     * the label comes from string resources.
     */
    internal val searchButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.map_search_action),
            color = colorResource(com.selbenex.pilotkit.R.color.droneBlue_100),
            style = buttonTextStyle
        )
    }

    /**
     * The default clear icon is tinted white, with its content description given inline.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = "Clear text",
            tint = Color.White
        )
    }

    /**
     * Error state: an empty query, not in progress, and a non-empty error message; every callback
     * ignores its input, so the preview is static.
     */
    internal val errorPreview: @Composable () -> Unit = {
        MapSearchDialog(
            mapSearchQuery = "",
            inProgress = false,
            onMapSearchQueryChanged = {},
            onDismissRequest = {},
            onSearchClicked = {},
            errorMessage = "some error"
        )
    }

    /**
     * Differs from errorPreview only in inProgress being true and errorMessage being empty.
     */
    internal val progressPreview: @Composable () -> Unit = {
        MapSearchDialog(
            mapSearchQuery = "",
            inProgress = true,
            onMapSearchQueryChanged = {},
            onDismissRequest = {},
            onSearchClicked = {},
            errorMessage = ""
        )
    }
}
