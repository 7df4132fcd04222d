/*
 * Builds the editing screen for a parallel search flight-plan action, reading each setting from
 * the view model's streams and writing changes back through its setter methods. Rx streams are
 * read with subscribeAsState and end action LiveData with observeAsState, so each control
 * recomposes when its stream emits. Slider ranges come from one sarRanges value shared by all
 * sliders. The mode picker is a dropdown that reports the chosen mode through a callback and
 * closes itself; the shown mode changes only when the view model emits the new value.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.ui.compose.fpLabelTextStyle
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

@Composable
fun ParallelSearchScreen(viewModel: FlightPlanViewModel) {

    val keyboardController = LocalSoftwareKeyboardController.current
    val focus = LocalFocusManager.current

    // Starts from SarRanges.DEFAULT so every slider has a range on the first frame, before the
    // stream emits.
    val sar = viewModel.sarRanges.subscribeAsState(FlightPlanViewModel.SarRanges.DEFAULT).value

    // The pointerInput key is Unit, so the tap detector is set up once and not restarted on
    // recomposition.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .pointerInput(Unit) {
                // A tap clears focus, a long press hides the keyboard
                detectTapGestures(
                    onTap = { focus.clearFocus() },
                    onLongPress = { keyboardController?.hide() }
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The stream's item wraps an optional context, so both the null initial state and an empty
        // wrapper end up as null here.
        val editFpAction = viewModel.actionEditContext.subscribeAsState(null).value?.value
        // Only a ParallelSearchActionContext gets the editors; a missing context and a context of
        // any other type both show the same placeholder.
        when (editFpAction) {
            null -> {
                NoSarPattern("Parallel Search")
            }

            !is ParallelSearchActionContext -> {
                NoSarPattern("Parallel Search")
            }

            else -> {

                // Keyed on focus so the same lambda instance is kept across recompositions and
                // rebuilt only if the focus manager changes.
                val clearFocus = remember(focus) { { focus.clearFocus() } }

                ActionNameTextField(viewModel, clearFocus)

                SpeedSlider(viewModel, sar.speed)

                AltitudeSlider(viewModel, sar.altitude)

                // The distance control is left out until the stream has emitted a non-null value.
                viewModel.distanceBtwLegs.subscribeAsState(null).value?.let { distanceBtwLegs ->

                    val (distBtwLegsText, distBtwLegsValue) = when (distanceBtwLegs.unitSystem) {
                        // Any unit system other than Metric falls to feet, and the label and the
                        // numeric value always come from the same unit.
                        UnitSystem.Metric -> stringResource(
                            R.string.unit_meter_float,
                            distanceBtwLegs.metric
                        ) to distanceBtwLegs.metric
                        else -> stringResource(
                            R.string.unit_feet_float,
                            distanceBtwLegs.imperial
                        ) to distanceBtwLegs.imperial
                    }

                    // Minus and plus step by 1 in the displayed unit and clamp to
                    // sar.distanceBtwLegs, e.g. with a range of 10 to 200 and a value of 10, minus
                    // gives 9, which is clamped back to 10.
                    CustomSlider(
                        title = stringResource(com.selbenex.pilotshell.R.string.sar_distance_btw_legs),
                        currentValueTitle = distBtwLegsText,
                        currentValue = distBtwLegsValue,
                        valueRange = sar.distanceBtwLegs,
                        onSliderValueChange = viewModel::setDistanceBtwLegs,
                        onMinusClick = {
                            val newValue = (distBtwLegsValue - 1).coerceIn(sar.distanceBtwLegs)
                            viewModel.setDistanceBtwLegs(newValue)
                        },
                        onPlusClick = {
                            val newValue = (distBtwLegsValue + 1).coerceIn(sar.distanceBtwLegs)
                            viewModel.setDistanceBtwLegs(newValue)
                        }
                    )
                }

                // Width and length sliders appear only once their streams emit; unit choice and
                // stepping are left to DimenSlider.
                viewModel.width.subscribeAsState(null).value?.let { width ->
                    DimenSlider(
                        label = com.selbenex.pilotshell.R.string.sar_width,
                        units = width,
                        range = sar.width,
                        updateFx = viewModel::setWidth
                    )
                }

                viewModel.length.subscribeAsState(null).value?.let { length ->
                    DimenSlider(
                        label = com.selbenex.pilotshell.R.string.sar_length,
                        units = length,
                        range = sar.length,
                        updateFx = viewModel::setLength
                    )
                }

                OrientationSlider(viewModel, sar.orientation)

                GimbalAngleSlider(viewModel)

                TakePhotosBtn(viewModel)

                TerrainFollowBtn(viewModel)

                // The mode stream emits Optional, and the Optional(null) initial value keeps the
                // picker hidden until a real mode arrives.
                viewModel.parallelSearchMode.subscribeAsState(Optional(null)).value.value
                    ?.let { parallelSearchMode ->
                        ParallelSearchMode(parallelSearchMode, viewModel::setParallelSearchMode)
                    }

                Spacer(Modifier.requiredHeight(16.dp))
                // endAction is LiveData holding a wrapper, hence the two value reads before the
                // end-action picker is shown.
                viewModel.endAction.observeAsState().value?.value?.let { endAction ->
                    EndAction(
                        title = com.selbenex.pilotshell.R.string.end_parallel_action_label,
                        endAction = endAction,
                        setEndAction = viewModel::setEndAction
                    )
                }
            }
        }

        Spacer(Modifier.weight(1f))
        // Keeps at least 24dp between the last control and the bottom buttons.
        Spacer(Modifier.requiredHeight(24.dp))

        // The bottom buttons are drawn for every branch, including the placeholder.
        BottomButtons(viewModel)
    }
}

/**
 * Shows the current mode in a bordered row; tapping the row opens a menu of the three modes.
 */
@Composable
internal fun ParallelSearchMode(mode: ParallelSearchMode, setMode: (ParallelSearchMode) -> Unit) {

    // rememberSaveable keeps the menu's open state across configuration changes.
    var showDropDownMenu by rememberSaveable { mutableStateOf(false) }

    Text(
        "Mode",
        modifier = Modifier.padding(bottom = 4.dp),
        style = fpLabelTextStyle
    )
    // The Box wraps the row and the menu so the DropdownMenu is anchored to the row.
    Box(Modifier.fillMaxWidth()) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Color.White)
                .padding(8.dp)
                .clickable { showDropDownMenu = true },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is the enum's toString, so it follows the value passed in, not the last
            // menu choice.
            Text(mode.toString(), color = Color.White)
            Icon(
                painterResource(R.drawable.ic_arrow_down),
                stringResource(R.string.common_all),
                modifier = Modifier.padding(start = 4.dp),
                tint = Color.White
            )
        }

        // Tapping outside the menu calls onDismissRequest, which resets the flag and closes it.
        DropdownMenu(
            expanded = showDropDownMenu,
            onDismissRequest = { showDropDownMenu = false },
            modifier = Modifier
                .background(
                    colorResource(R.color.gray_n24),
                    RoundedCornerShape(0.dp, 0.dp, 3.dp, 3.dp)
                )
                .border(1.dp, colorResource(R.color.white))
        ) {

            // Each item passes its mode to setMode and then closes the menu; selecting the current
            // mode still calls setMode.
            DropdownMenuItem(
                onClick = {
                    setMode(ParallelSearchMode.Single)
                    showDropDownMenu = false
                }
            ) { Text("Single") }
            // Dividers separate the items; none follows the last one.
            Divider()

            DropdownMenuItem(
                onClick = {
                    setMode(ParallelSearchMode.Double)
                    showDropDownMenu = false
                }
            ) { Text("Double") }
            Divider()

            DropdownMenuItem(
                onClick = {
                    setMode(ParallelSearchMode.Grid)
                    showDropDownMenu = false
                }
            ) { Text("Grid") }
        }
    }
}
