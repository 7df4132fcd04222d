/*
 * Renders a full-screen "restarting" view inside the shared login layout: a title, then a row with
 * a small spinner and, when a RecoveryStatus is supplied, that status's text beside it. Nothing is
 * stored here, so the caller shows a new step by recomposing with a different status.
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
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.itemTitleTextStyle
import com.selbenex.pilotkit.ui.compose.restoreStatusTextStyle
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.compose.login.BaseLoginScreen

/**
 * Shows a restart message with a progress indicator and, if given,
 * the current recovery step.
 */
@Composable
fun MedicRestoreScreen(
    status: RecoveryStatus?
) {
    // The Context is read during composition because AppVariant.get needs one to choose the
    // variant passed to the shared layout.
    val context = LocalContext.current
    BaseLoginScreen(
        appVariant = AppVariant.get(context, false),
        useTopElementPlaceholder = false
    ) {
        // Content is centred vertically but left-aligned, with 32 dp side padding and no vertical
        // padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        )
        {
            Text(
                text = stringResource(R.string.medic_app_restarting),
                modifier = Modifier.padding(vertical = 8.dp),
                style = itemTitleTextStyle
            )

            // Progress Indicator
            Row(
                modifier = Modifier.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // No progress value is given, so the spinner is indeterminate and keeps turning
                // whatever the status is; its 8 dp end padding spaces it from the status text.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .size(16.dp),
                    color = colorResource(id = com.selbenex.pilotkit.R.color.blue),
                    strokeWidth = 1.dp
                )

                // Show the technical step if passed
                status?.let {
                    // With a null status the row holds only the spinner; otherwise the status's
                    // resId is resolved to a string on each recomposition.
                    Text(
                        text = stringResource(id = it.resId),
                        style = restoreStatusTextStyle
                    )
                }
            }
        }
    }

}

@Preview(showBackground = true)
@Composable
private fun PreviewMedic() {
    // RetrieveData is passed so the preview also renders the status text branch.
    val status = RecoveryStatus.RetrieveData
    MedicRestoreScreen(status = status)
}
