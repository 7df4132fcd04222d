/*
 * Holds the pillbar content as one shared composable lambda that binds ScreenSharePillbarViewModel
 * camera state to PillbarScreen.
 */
package com.selbenex.screensharesystem.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel

object ComposableSingletonsScreenSharePillbarFragment {

    val pillbarContent: @Composable () -> Unit = @Composable {
        val viewModel: ScreenSharePillbarViewModel = viewModel()
        // Starts as false, so the pill shows off until cameraConnected emits; a click then
        // disconnects when active and connects otherwise.
        val isActive by viewModel.cameraConnected.observeAsState(false)
        PillbarScreen(
            isActive = isActive,
            onClick = {
                if (isActive) viewModel.disconnectCamera() else viewModel.connectCamera()
            },
        )
    }
}
