/*
 * Keeps the time-desync error dialog's Compose slot content as singleton lambdas in an object, so
 * each block is created once and the same instance is handed out on every use. Texts are read from
 * string resources when the lambda composes, and the preview renders the internal dialog with a
 * no-op dismiss.
 */
package com.selbenex.pilotshell.ui.alert

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.selbenex.pilotkit.ui.compose.buttonTextStyle
import com.selbenex.pilotkit.ui.compose.itemSubtitleTextStyle
import com.selbenex.pilotkit.ui.compose.itemTitleTextStyle
import com.selbenex.pilotshell.R

public object ComposableSingletonsTimeDesyncErrorDialogKt {
    /**
     * Declared with a RowScope receiver, so it can only be called inside a row such as a button's
     * content; its colour comes from the kit's resources, not this module's R.
     */
    internal val actionButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.time_desync_error_dialog_action),
            color = colorResource(id = com.selbenex.pilotkit.R.color.droneBlue_100),
            style = buttonTextStyle
        )
    }

    // Empty slot content
    internal val emptyContent: @Composable () -> Unit = {}

    internal val title: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.time_desync_error_dialog_title),
            style = itemTitleTextStyle
        )
    }

    /**
     * Uses the subtitle style so the message sits below the title style in emphasis.
     */
    internal val message: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.time_desync_error_dialog_message),
            style = itemSubtitleTextStyle
        )
    }

    // Preview content with a no-op dismiss callback
    internal val preview: @Composable () -> Unit = {
        TimeDesyncErrorDialogInternal({})
    }
}
