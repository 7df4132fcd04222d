/*
 * Shows a dialog for entering a map search query, with an error line and a search button that
 * turns into a spinner while a search runs. The caller owns the query text, the progress flag and
 * the error message. Edits flow out through onMapSearchQueryChanged and come back as
 * mapSearchQuery. Both the keyboard's search action and the button go through one shared handler,
 * which trims the query, ignores it while a search is running, hides the keyboard and then calls
 * onSearchClicked. The dialog window's background dimming is turned off when it appears.
 */
package com.selbenex.pilotshell.ui.mapcontrol

import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogWindowProvider
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotkit.ui.compose.InputTextField
import com.selbenex.pilotkit.ui.compose.errorTextStyle

/**
 * Holds no state of its own, so the field shows only what the caller passes back as mapSearchQuery
 * after onMapSearchQueryChanged. A null errorMessage renders as empty text, so the error row keeps
 * its place.
 */
@Composable
fun MapSearchDialog(
    mapSearchQuery: String,
    inProgress: Boolean,
    onMapSearchQueryChanged: (String) -> Unit,
    onDismissRequest: () -> Unit,
    onSearchClicked: (query: String) -> Unit,
    errorMessage: String?
) {
    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        // Remove the dim that the dialog window draws behind its content.
        val view = LocalView.current
        // The view hosting the dialog content has the dialog window as its parent provider. If the
        // cast fails, the window is null and the dim stays as it was.
        val dialogWindowProvider = view.parent as? DialogWindowProvider
        // Keyed on the provider, so the dim settings are applied once per window. Nothing is
        // restored on dispose.
        DisposableEffect(dialogWindowProvider) {
            val window = dialogWindowProvider?.window
            // Both the dim amount and the dim flag are changed, so no dim is drawn.
            window?.setDimAmount(0f)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            onDispose {
            }
        }

        val modifier = Modifier
        Column(
            modifier =
                modifier
                    .background(color = colorResource(R.color.gray_n24))
                    .padding(horizontal = 16.dp)
        ) {
            val focusManager = LocalFocusManager.current
            val keyboardController = LocalSoftwareKeyboardController.current

            // Shared by the keyboard search action and the search button. For example, "  paris "
            // is sent as "paris", while "   " trims to empty and sends nothing. Calls made while
            // inProgress are dropped, so repeated presses during a search do not start a second
            // one.
            val onSearchInput: () -> Unit = {
                if(!inProgress) {
                    val query = mapSearchQuery.trim()
                    if (query.isNotEmpty()) {
                        // Forces focus off the field and hides the keyboard before the search
                        // callback runs.
                        focusManager.clearFocus(true)
                        keyboardController?.hide()
                        onSearchClicked(query)
                    }
                }
            }

            InputTextField(
                modifier = Modifier
                    .padding(top = 16.dp),
                labelText = stringResource(com.selbenex.pilotshell.R.string.map_search_label),
                valueText = mapSearchQuery,
                onTextChanged = onMapSearchQueryChanged,
                trailingIcon = {
                    // Display clear button only if search has content.
                    if (mapSearchQuery.isNotEmpty()) {
                        // Clearing goes through the caller's callback. The icon disappears once
                        // the returned query is empty.
                        IconButton(onClick = {
                            onMapSearchQueryChanged("")
                        }) { Icon(Icons.Filled.Close, contentDescription = null) }
                    }
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearchInput() })
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Takes all the width left over, which pushes the button or spinner to the end of
                // the row.
                Text(text = errorMessage.orEmpty(), modifier = Modifier.weight(1f), style = errorTextStyle)

                // `Box` for centering loading indicator.
                Box(Modifier.defaultMinSize(minHeight = 48.dp), contentAlignment = Alignment.Center) {
                    // The Box has a 48dp minimum height, so swapping the button for the spinner
                    // does not change the row height.
                    if (!inProgress) {
                        TextButton(onClick = onSearchInput) { Text(stringResource(android.R.string.search_go)) }
                    } else {
                        CircularProgressIndicator(color = colorResource(R.color.droneBlue_100))
                    }
                }
            }
        }
    }
}

/**
 * Idle state with an empty query and no error.
 */
@Preview
@Composable
private fun Preview() {
    DsTheme {
        MapSearchDialog(
            mapSearchQuery = "",
            inProgress = false,
            onMapSearchQueryChanged = {},
            onDismissRequest = {},
            onSearchClicked = {},
            errorMessage = null
        )
    }
}

/**
 * Busy state, where the spinner replaces the search button.
 */
@Preview
@Composable
private fun PreviewProgress() {
    DsTheme {
        MapSearchDialog(
            mapSearchQuery = "",
            inProgress = true,
            onMapSearchQueryChanged = {},
            onDismissRequest = {},
            onSearchClicked = {},
            errorMessage = null
        )
    }
}
