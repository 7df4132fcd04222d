/*
 * Shows an alert that cannot be dismissed whenever the view model reports the device clock is out
 * of sync, and checks again each time the screen resumes. The public composable starts the check,
 * collects the shown flag and builds a handler that opens the system date settings. The internal
 * composable only draws the dialog, so the preview can use a no-op handler.
 */
package com.selbenex.pilotshell.ui.alert

import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.LocalActivity
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.DsTheme

@Composable
fun TimeDesyncErrorDialog(
    viewModel: TimeDesyncErrorViewModel = viewModel()
) {
    // Because this runs on every resume, coming back from the date settings screen checks the
    // clock again and can hide the dialog once the time is fixed.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.checkDeviceTime()
    }

    val dialogShown by viewModel.dialogShown.collectAsState(initial = false)

    if (dialogShown) {
        val activity = LocalActivity.current
        // Keyed on the activity so the handler is rebuilt only when the activity changes; with no
        // activity, the click does nothing.
        val openDateSettings: () -> Unit = remember(activity) {
            {
                val intent = Intent(Settings.ACTION_DATE_SETTINGS)
                activity?.startActivity(intent)
            }
        }

        TimeDesyncErrorDialogInternal(
            onConfirmButtonClicked = openDateSettings
        )
    }
}

@Composable
internal fun TimeDesyncErrorDialogInternal(
    onConfirmButtonClicked: () -> Unit,
) {
    AlertDialog(
        backgroundColor = colorResource(R.color.gray_n24),
        onDismissRequest = { },
        confirmButton = {
            TextButton(
                onClick = onConfirmButtonClicked,
                content = { Text("Go To Settings") },
            )
        },
        dismissButton = { },
        text = {
            Text(
                text = stringResource(com.selbenex.pilotshell.R.string.time_desync_error_dialog_message),
            )
        },
        title = {
            Text(
                text = stringResource(com.selbenex.pilotshell.R.string.time_desync_error_dialog_title),
            )
        },
    )
}

@Preview
@Composable
private fun Preview() {
    DsTheme {
        TimeDesyncErrorDialogInternal(
            onConfirmButtonClicked = {}
        )
    }
}
