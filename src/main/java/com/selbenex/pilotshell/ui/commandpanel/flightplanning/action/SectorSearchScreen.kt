/*
 * Builds the sector search parameter screen as a scrollable column whose controls read from and
 * write to the shared FlightPlanViewModel. Two previews also render the image button and the
 * slider on their own. The screen subscribes to the view model's range stream and to its action
 * edit context. It shows the parameter controls only when the edited context is a
 * SectorSearchActionContext. Tapping the column clears focus and hides the keyboard.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionContext
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

@Preview
@Composable
fun PreviewImageButton() {
    ImageButton(
        onClick = { DsLog.d("Speed slider clicked") },
        imageRes = com.selbenex.pilotkit.R.drawable.ic_plus_normal,
        contentDescription = com.selbenex.pilotkit.R.string.slider_plus,
        modifier = Modifier)
}

@Preview
@Composable
fun PreviewCustomSlider() {
    // The preview range spans 2.0 to 34.0, and the initial value of 5.0 falls inside it.
    val range = (2.0f..(35.0f - 1.0f))
    CustomSlider(
        "Speed",
        "5 MPH",
        5.0f,
        range,
        { },
        {  },
        { })
}

/**
 * Pilot specifies the parameters for their Sector Search.
 */
@Composable
fun SectorSearchScreen(
    viewModel: FlightPlanViewModel,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Starting from SectorSearchRanges.DEFAULT gives the sliders usable bounds before the stream
    // emits anything.
    val missionRanges = viewModel.sectorSearchRanges
        .subscribeAsState(FlightPlanViewModel.SectorSearchRanges.DEFAULT).value
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .pointerInput(Unit) {
                // Clearing focus takes it away from the name text field; if there is no keyboard
                // controller, only the focus is cleared.
                detectTapGestures(
                    onTap = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                )
            },
        horizontalAlignment = Alignment.Start
    ) {
        // The context is unwrapped twice: the state is null before the first emission, and the
        // inner value can also be null.
        val ctx = viewModel.actionEditContext.subscribeAsState(null).value?.value
        when (val sectorSearchCtx = ctx) {
            // Both a missing context and a context of another type show the same placeholder.
            null -> NoSarPattern(text = "Sector Search")
            !is SectorSearchActionContext -> NoSarPattern(text = "Sector Search")
            else -> {
                ActionNameTextField(viewModel) { focusManager.clearFocus() }
                SpeedSlider( viewModel, missionRanges.speed )
                AltitudeSlider( viewModel, missionRanges.altitude )
                RadiusSlider( viewModel, missionRanges.radius )
                GimbalAngleSlider(viewModel)

                // callback methods defined in the view model
                TakePhotosBtn(viewModel)
                TerrainFollowBtn(viewModel)

                // The end action control appears only once the LiveData holds a non-null inner
                // value.
                val endActionState = viewModel.endAction.observeAsState().value?.value
                if (endActionState != null) {
                    EndAction(
                        R.string.end_sector_search_label,
                        endActionState,
                        viewModel::setEndAction // callback (view model)
                    )
                }
            }
        }

        Spacer(Modifier.weight(1f))
        // A fixed 24 dp gap sits above the bottom buttons, which render whichever branch ran.
        Spacer(modifier = Modifier.requiredHeight(24.dp))
        BottomButtons(viewModel)
    }
}
