/*
 * Draws the update dialog from two inputs, the prompt passed in and the view model's update state,
 * and recomposes whenever the state or progress stream emits. A single when over the state picks
 * the title, the message and which buttons appear. Each button only calls the view model or
 * onDismiss. The prompt's subtype matters only while no update work has started, where it shapes
 * the message, the confirm label and the confirm action.
 */
package com.selbenex.pilotshell.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selbenex.pilotkit.R as KitR
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.auth.AppUpdateCheckState
import com.selbenex.pilotshell.ui.auth.AppUpdateDialogViewModel.UpdateState

/**
 * Offers the update that [state] prompts for and walks through download and install with the view
 * model's update state. Later and the end of a finished update call [onDismiss]; a running download
 * can only be cancelled, and a running install shows no buttons.
 */
@Composable
fun AppUpdateDialog(
    variant: String,
    state: AppUpdateCheckState.Prompt,
    viewModel: AppUpdateDialogViewModel = viewModel(),
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Until the view model's stream emits, the state is taken as Prompt, so the dialog first shows
    // the offer built in the else branch.
    val updateState by viewModel.updateState.subscribeAsState(UpdateState.Prompt)
    // Progress is read as a percentage: a value of 45 shows as 45 in the message and as 0.45 on
    // the bar.
    val progress by viewModel.operationProgress.subscribeAsState(0)

    val later: @Composable () -> Unit = {
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.app_update_available_action_later)) }
    }
    // title and message are vals with no initializer, so each branch of the when must assign both
    // exactly once. confirm starts as no button and dismiss as Later, and each branch changes only
    // what differs.
    val title: Int
    val message: String
    var confirm: (@Composable () -> Unit)? = null
    var dismiss: (@Composable () -> Unit)? = later
    // Binding the state to current gives a local that can be smart-cast; the delegated updateState
    // cannot be.
    when (val current = updateState) {
        is UpdateState.Downloading -> {
            title = R.string.app_update_download_title
            message = stringResource(R.string.app_update_progress, progress)
            dismiss = {
                TextButton(onClick = viewModel::cancelDownloads) { Text(stringResource(KitR.string.common_cancel)) }
            }
        }
        is UpdateState.DownloadFailed -> {
            title = R.string.app_update_download_title
            message = stringResource(R.string.app_update_download_error_message)
            // A failed download keeps Later and retries through downloadApp with only the context.
            confirm = {
                TextButton(onClick = { viewModel.downloadApp(context) }) { Text(stringResource(KitR.string.common_redownload)) }
            }
        }
        is UpdateState.Downloaded, is UpdateState.InstallFailed -> {
            // This branch matches only Downloaded or InstallFailed. So when the as? cast to
            // Downloaded yields null, the plain cast to InstallFailed holds.
            val app = (current as? UpdateState.Downloaded)?.installableApp
                ?: (current as UpdateState.InstallFailed).installableApp
            title = R.string.app_update_install_title
            message = stringResource(
                if (current is UpdateState.InstallFailed) R.string.app_update_install_error_message
                else R.string.app_update_install_message
            )
            confirm = {
                TextButton(onClick = { viewModel.tryInstall(app) }) { Text(stringResource(KitR.string.common_install)) }
            }
        }
        is UpdateState.Installing -> {
            title = R.string.app_update_install_title
            message = stringResource(R.string.app_update_install_progress_message)
            // Removing dismiss while confirm stays null leaves the dialog with no buttons. Since
            // back is ignored, nothing closes it until the state moves on.
            dismiss = null
        }
        is UpdateState.Installed -> {
            title = R.string.app_update_install_title
            message = stringResource(R.string.app_update_install_success_message)
            dismiss = null
            confirm = { TextButton(onClick = onDismiss) { Text(stringResource(KitR.string.common_close)) } }
        }
        else -> {
            title = R.string.app_update_available_title
            // For a self upgrade the five parts are joined with single spaces, so variant and
            // newVersion sit between the message pieces.
            message = when (state) {
                is AppUpdateCheckState.SelfUpgradePrompt -> listOf(
                    stringResource(R.string.app_update_available_message_part1),
                    variant,
                    stringResource(R.string.app_update_available_message_part2),
                    state.newVersion,
                    stringResource(R.string.app_update_available_message_part3),
                ).joinToString(" ")
                is AppUpdateCheckState.WrongAppPrompt -> stringResource(R.string.app_update_available_message_wrong_app)
                else -> stringResource(R.string.app_update_available_message_app_store)
            }
            val label = if (state is AppUpdateCheckState.SelfUpgradePrompt) {
                R.string.app_update_available_action_update_self
            } else {
                R.string.app_update_available_action_update_store
            }
            // The click branches on the prompt again. A store prompt hands its playUpdateCheck to
            // triggerPlayStoreUpdate, a wrong-app prompt downloads suggestedAppId, and anything
            // else downloads with just the context.
            confirm = {
                TextButton(
                    onClick = {
                        when (state) {
                            is AppUpdateCheckState.PlayStorePrompt ->
                                viewModel.triggerPlayStoreUpdate(context, state.playUpdateCheck)
                            is AppUpdateCheckState.WrongAppPrompt -> viewModel.downloadApp(context, state.suggestedAppId)
                            else -> viewModel.downloadApp(context)
                        }
                    }
                ) { Text(stringResource(label)) }
            }
        }
    }

    // Back and outside taps do nothing; only the buttons move the dialog on.
    AlertDialog(
        backgroundColor = colorResource(KitR.color.gray_n24),
        onDismissRequest = { },
        title = { Text(stringResource(title)) },
        text = {
            Column {
                Text(message)
                if (updateState is UpdateState.Downloading) {
                    // The indicator takes a fraction from 0 to 1, hence the division by 100f. It
                    // appears only while downloading.
                    LinearProgressIndicator(progress = progress / 100f)
                }
            }
        },
        confirmButton = { confirm?.invoke() },
        dismissButton = dismiss,
    )
}
