/*
 * Compose controls for editing a flight plan action's parameters. Most of them subscribe to a
 * FlightPlanViewModel stream and draw nothing until a value arrives. The sliders take the metric
 * or imperial figure with a matching unit string and pass a label, display text, value, range and
 * three callbacks to CustomSlider. Drag writes go straight to a view model setter, while the minus
 * and plus callbacks step by one from the shown value, clamped to the range. The switches and the
 * name field follow the same loop: observe the state, then write changes back through a setter.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel.Units
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.IntRange
import com.selbenex.pilotkit.R as PilotKitR

/**
 * Compose functions for the flight plan action controls.
 */
@Composable
fun SpeedSlider(viewModel: FlightPlanViewModel, range: ClosedFloatingPointRange<Float>) {
    // The state starts as null, so ?.let hides the slider until the first speed emission arrives.
    // The pair keeps the formatted text together with the raw float that is shown and stepped.
    viewModel.speedObservable.subscribeAsState(null).value?.let {
        // Only UnitSystem.Metric selects the metric figure; every other unit system falls through
        // to imperial.
        val (curSpeedStr, curSpeedFloat) = if (it.unitSystem == UnitSystem.Metric) {
            stringResource(PilotKitR.string.unit_meter_per_second_float, it.metric) to it.metric
        } else {
            stringResource(PilotKitR.string.unit_mile_per_hour_float, it.imperial) to it.imperial
        }
        CustomSlider(
            stringResource(PilotKitR.string.common_speed),
            curSpeedStr,
            curSpeedFloat,
            range,
            viewModel::setSpeed,
            { viewModel.setSpeed((curSpeedFloat - 1).coerceIn(range)) },
            { viewModel.setSpeed((curSpeedFloat + 1).coerceIn(range)) }
        )
    }
}

@Composable
fun AltitudeSlider(viewModel: FlightPlanViewModel, range: ClosedFloatingPointRange<Float>) {
    // Works like the speed slider, but with meter and feet unit strings and the altitude setter.
    viewModel.altitudeObservable.subscribeAsState(null).value?.let {
        val (curAltitudeStr, curAltitudeFloat) = if (it.unitSystem == UnitSystem.Metric) {
            stringResource(PilotKitR.string.unit_meter_float, it.metric) to it.metric
        } else {
            stringResource(PilotKitR.string.unit_feet_float, it.imperial) to it.imperial
        }
        CustomSlider(
            stringResource(R.string.metric_altitude_label),
            curAltitudeStr,
            curAltitudeFloat,
            range,
            viewModel::setAltitude,
            { viewModel.setAltitude((curAltitudeFloat - 1).coerceIn(range)) },
            { viewModel.setAltitude((curAltitudeFloat + 1).coerceIn(range)) }
        )
    }
}

@Composable
fun OrientationSlider(viewModel: FlightPlanViewModel, range: IntRange) {
    // The orientation is wrapped in Optional, so both the initial Optional(null) and an emitted
    // empty Optional leave the slider hidden. The inner .value unwraps the integer degrees.
    viewModel.orientation.subscribeAsState(Optional(null)).value.value?.let {
        // The track is fixed at 0f..360f, while the step buttons clamp to the caller's range.
        // Dragged floats are rounded to whole degrees, so 45.6 becomes 46.
        CustomSlider(
            stringResource(R.string.sar_orientation),
            stringResource(PilotKitR.string.unit_degree, it),
            it.toFloat(),
            0f..360f,
            { f -> viewModel.setOrientation(f.roundToInt()) },
            { viewModel.setOrientation((it - 1).coerceIn(range)) },
            { viewModel.setOrientation((it + 1).coerceIn(range)) }
        )
    }
}

@Composable
fun RadiusSlider(viewModel: FlightPlanViewModel, range: ClosedFloatingPointRange<Float>) {
    // Uses the same meter and feet strings as altitude, with the radius setter.
    viewModel.radiusObservable.subscribeAsState(null).value?.let {
        val (curRadiusStr, curRadiusFloat) = if (it.unitSystem == UnitSystem.Metric) {
            stringResource(PilotKitR.string.unit_meter_float, it.metric) to it.metric
        } else {
            stringResource(PilotKitR.string.unit_feet_float, it.imperial) to it.imperial
        }
        CustomSlider(
            stringResource(R.string.sar_radius),
            curRadiusStr,
            curRadiusFloat,
            range,
            viewModel::setRadius,
            { viewModel.setRadius((curRadiusFloat - 1).coerceIn(range)) },
            { viewModel.setRadius((curRadiusFloat + 1).coerceIn(range)) }
        )
    }
}

/**
 * Takes Units and an update function from the caller instead of a view model, so the value shown
 * is only what the caller passes in on each recomposition.
 */
@Composable
fun DimenSlider(@StringRes label: Int, units: Units, range: ClosedFloatingPointRange<Float>, updateFx: (Float) -> Unit) {
    val (curDimenStr, curDimenFloat) = if (units.unitSystem == UnitSystem.Metric) {
        stringResource(PilotKitR.string.unit_meter_float, units.metric) to units.metric
    } else {
        stringResource(PilotKitR.string.unit_feet_float, units.imperial) to units.imperial
    }
    CustomSlider(
        stringResource(label),
        curDimenStr,
        curDimenFloat,
        range,
        updateFx,
        { updateFx((curDimenFloat - 1).coerceIn(range)) },
        { updateFx((curDimenFloat + 1).coerceIn(range)) }
    )
}

@Composable
fun GimbalAngleSlider(viewModel: FlightPlanViewModel) {
    // The track and the steps share the 0..90 limit, so plus at 90 stays at 90 and minus at 0
    // stays at 0.
    viewModel.gimbalAngleObservable.subscribeAsState(null).value?.let {
        CustomSlider(
            stringResource(R.string.metric_gimbal_angle_label),
            stringResource(PilotKitR.string.unit_degree, it),
            it.toFloat(),
            0f..90f,
            { f -> viewModel.setGimbalAngle(f.roundToInt()) },
            { viewModel.setGimbalAngle((it - 1).coerceIn(0..90)) },
            { viewModel.setGimbalAngle((it + 1).coerceIn(0..90)) }
        )
    }
}

@Composable
fun TerrainFollowBtn(viewModel: FlightPlanViewModel) {
    // The initial value is true, so the switch shows as enabled before the first emission, unlike
    // TakePhotosBtn, which waits on null.
    viewModel.terrainFollowObservable.subscribeAsState(true).value.let {
        SwitchBtn(R.string.survey_terrain_following_label, it, viewModel::setTerrainFollowEnabled)
    }
}

@Composable
fun TakePhotosBtn(viewModel: FlightPlanViewModel) {
    // The switch appears only once takePhotosObservable has emitted.
    viewModel.takePhotosObservable.subscribeAsState(null).value?.let {
        SwitchBtn(R.string.survey_take_photos_label, it, viewModel::setTakePhotos)
    }
}

@Composable
fun ActionNameTextField(viewModel: FlightPlanViewModel, onDone: () -> Unit) {
    // actionName is LiveData with two nullable layers, and both must be non-null before the field
    // is composed. Each keystroke goes to setName, and the field shows whatever the LiveData sends
    // back.
    viewModel.actionName.observeAsState().value?.value?.let { waypointName ->
        TextField(
            value = waypointName,
            onValueChange = viewModel::setName,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            textStyle = TextStyle(color = Color.White, fontSize = 20.sp),
            trailingIcon = {
                if (waypointName.isNotEmpty()) {
                    // Clearing sends an empty string through the same setter that typing uses.
                    // Once the name is empty, the check above removes this icon.
                    IconButton(onClick = { viewModel.setName("") }) {
                        // The Done keyboard action calls only the caller's onDone; the name is
                        // already in the view model from onValueChange.
                        Icon(
                            painter = rememberVectorPainter(image = Icons.Filled.Close),
                            tint = Color.White,
                            contentDescription = "Clear button"
                        )
                    }
                }
            },
            keyboardOptions = KeyboardOptions.Default,
            keyboardActions = KeyboardActions(
                onDone = {
                    onDone()
                }
            ),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                textColor = Color.White,
                backgroundColor = Color.Transparent,
                cursorColor = Color.White,
                focusedIndicatorColor = Color.White,
                unfocusedIndicatorColor = Color.White
            )
        )
    }
}
