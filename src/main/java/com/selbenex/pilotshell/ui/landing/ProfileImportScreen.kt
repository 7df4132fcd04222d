/*
 * Shows the progress screen for a profile import inside the shared login frame. It draws a title,
 * then a row with a small spinner, then a status line picked from the current ImportStatus. The
 * caller passes each new status and Compose redraws the screen. When the status is null, only the
 * title and spinner appear.
 */
package com.selbenex.pilotshell.ui.landing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.model.auth.ImportStatus
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.itemTitleTextStyle
import com.selbenex.pilotkit.ui.compose.restoreStatusTextStyle
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.compose.login.BaseLoginScreen

@Composable
fun ProfileImportScreen(status: ImportStatus?) {
    // The app variant is looked up from the current composition's context and passed to
    // BaseLoginScreen along with the content below.
    BaseLoginScreen(appVariant = AppVariant.get(LocalContext.current, false), useTopElementPlaceholder = false) {
        // The column fills the frame, centres its children vertically and left-aligns them, with
        // 32dp of side padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = stringResource(id = R.string.profile_import_title),
                modifier = Modifier.padding(vertical = 8.dp),
                style = itemTitleTextStyle
            )

            val modifier = Modifier
                .padding(vertical = 8.dp)

            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // No progress value is passed, so the spinner is indeterminate. It is 16dp across,
                // with an 8dp gap before the status text.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .size(16.dp),
                    color = colorResource(id = com.selbenex.pilotkit.R.color.blue),
                    strokeWidth = 1.dp
                )

                if (status != null) {
                    // This when is used as a value and has no else branch, so the compiler
                    // requires a branch for every ImportStatus subtype; a new subtype needs a
                    // branch here. InProgress formats numProfiles and appName, Complete formats
                    // numProfiles and numApps, and Failed uses the throwable's message or an empty
                    // string when that message is null.
                    val text = when (status) {
                        is ImportStatus.Started -> stringResource(id = R.string.profile_import_started)
                        is ImportStatus.InProgress -> stringResource(
                            id = R.string.profile_import_in_progress,
                            status.numProfiles,
                            status.appName
                        )
                        is ImportStatus.Complete -> stringResource(
                            id = R.string.profile_import_complete,
                            status.numProfiles,
                            status.numApps
                        )
                        is ImportStatus.CompleteNoPilots -> stringResource(id = R.string.profile_import_complete_no_profiles)
                        is ImportStatus.CompleteNoCompatibleApps -> stringResource(id = R.string.profile_import_complete_no_apps)
                        is ImportStatus.FailedInvalidParams -> stringResource(id = R.string.profile_import_failed_invalid_params)
                        is ImportStatus.Failed -> stringResource(id = R.string.profile_import_failed, status.t.message ?: "")
                    }
                    Text(
                        text = text,
                        style = restoreStatusTextStyle
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewImport() {
    // The preview renders the in-progress case with sample values.
    ProfileImportScreen(ImportStatus.InProgress("Abc", "com.ds", 2))
}
