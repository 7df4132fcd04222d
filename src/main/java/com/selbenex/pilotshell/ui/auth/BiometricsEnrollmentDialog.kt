/*
 * Renders a stateless two-button alert dialog on a gray background. Its title and body come from
 * the shell's biometric string resources, and its yes/no labels come from the shared kit
 * resources. Every user action goes to one of three caller-supplied callbacks, so the caller
 * decides whether the dialog stays shown.
 */
package com.selbenex.pilotshell.ui.auth

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.selbenex.pilotkit.R
import com.selbenex.pilotshell.R as ShellR

@Composable
fun BiometricsEnrollmentDialog(
    onDismissRequest: () -> Unit,
    onDismissButtonClicked: () -> Unit,
    onConfirmButtonClicked: () -> Unit
) {
    // Dismissing away from the buttons calls onDismissRequest rather than the No callback, so
    // callers can tell the two actions apart.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onConfirmButtonClicked) {
                confirmButtonLabel()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissButtonClicked) {
                dismissButtonLabel()
            }
        },
        title = { titleContent() },
        text = { textContent() },
        backgroundColor = colorResource(R.color.gray_n24)
    )
}

/**
 * The button labels use the kit's shared R, while the title and body use ShellR, so this dialog
 * depends on both resource sets.
 */
@Composable
private fun confirmButtonLabel() = Text(stringResource(R.string.common_yes))

@Composable
private fun dismissButtonLabel() = Text(stringResource(R.string.common_no))

@Composable
private fun titleContent() = Text(stringResource(ShellR.string.auth_biometric_login))

@Composable
private fun textContent() = Text(stringResource(ShellR.string.auth_biometric_enroll))

@Composable
@Preview(showBackground = true)
private fun Preview() {
    BiometricsEnrollmentDialog(
        onDismissRequest = {},
        onDismissButtonClicked = {},
        onConfirmButtonClicked = {},
    )
}
