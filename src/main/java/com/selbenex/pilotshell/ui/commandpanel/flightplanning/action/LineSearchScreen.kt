/*
 * Renders the line-search action editor for a flight plan. It reads slider ranges and the current
 * edit context from view-model streams, and shows the action's form only when that context is a
 * line-search one. Each control reads its value from a view-model stream and writes changes back
 * through a setter method reference, so the view model holds the state. Tapping the scrollable
 * column clears focus, and a long press hides the soft keyboard.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

@Composable
fun LineSearchScreen(viewModel: FlightPlanViewModel) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // DEFAULT is used until the ranges stream first emits, so the sliders have bounds on the first
    // composition.
    val ranges = viewModel.sarRanges.subscribeAsState(FlightPlanViewModel.SarRanges.DEFAULT).value

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(
                rememberScrollState()
            )
            .pointerInput(
                Unit, remember(keyboardController, focusManager) {
                    PointerInputEventHandler {
                        detectTapGestures(
                            onTap = { focusManager.clearFocus() },
                            onLongPress = { keyboardController?.hide() }
                        )
                    }
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Without an edit context, or with one of another kind, the placeholder is shown instead
        val context = viewModel.actionEditContext.subscribeAsState(null).value?.value ?: Unit
        // The value of this when feeds the takeUnless on its closing line. For a line-search
        // context, takeUnless yields null, so no placeholder is drawn. Otherwise the else branch
        // gives Unit and NoSarPattern runs.
        when (context) {
            is LineSearchActionContext -> {
                ActionNameTextField(viewModel) { focusManager.clearFocus() }
                SpeedSlider(viewModel, ranges.speed)
                AltitudeSlider(viewModel, ranges.altitude)
                // The width slider is left out until the width stream emits a non-null value.
                viewModel.width.subscribeAsState(null).value?.let { u ->
                    DimenSlider(
                        R.string.sar_width, u,
                        ranges.width, viewModel::setWidth)
                }

                GimbalAngleSlider(viewModel)
                TakePhotosBtn(viewModel)
                TerrainFollowBtn(viewModel)

                // Destructuring takes the Optional's inner value. An empty Optional leaves it
                // null, and the ?: below treats that as off.
                val (dualPass) = viewModel.dualPass.subscribeAsState(Optional(false)).value
                SwitchBtn(R.string.sar_dual_pass, dualPass ?: false, viewModel::setDualPass)

                Spacer(Modifier.requiredHeight(16.dp))
                // The end action comes from LiveData, so it is null before the first value is set,
                // and then the EndAction row is left out.
                val endAction = viewModel.endAction.observeAsState().value?.value
                endAction?.let {
                    EndAction(R.string.end_line_action_label, it, viewModel::setEndAction)
                }
            }
            else -> Unit
        }.takeUnless { context is LineSearchActionContext } ?.let { NoSarPattern("Line Search") }

        Spacer(Modifier.weight(1f))
        Spacer(Modifier.requiredHeight(24.dp))
        // The bottom buttons sit outside the when, so they appear under both the form and the
        // placeholder.
        BottomButtons(viewModel)
    }
}
