/*
 * Shared Compose pieces for the flight-action editing panel: a labelled toggle row, a dropdown for
 * choosing the end action, a slider with minus and plus buttons, a square image button, notice
 * labels and a cancel/confirm button row. All but one of these hold no state of their own. They
 * draw the values passed in and send user input back through callbacks, so the caller stores the
 * value and triggers recomposition. EndAction keeps only its menu's open/closed flag.
 * BottomButtons is tied to FlightPlanViewModel: it reads the edit-context LiveData to choose its
 * confirm label and sends both clicks to the view model.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.ui.compose.buttonTextStyle
import com.selbenex.pilotkit.ui.compose.fpLabelTextStyle
import com.selbenex.pilotkit.ui.compose.fpValueTextStyle
import com.selbenex.pilotkit.ui.compose.robotoFontFamily
import com.selbenex.pilotkit.ui.compose.titleTextStyle
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

/**
 * A controlled toggle row. The switch shows `value` and only reports taps through onValueChanged,
 * so it returns to its old position unless the caller updates `value`. The label has weight 1, so
 * it takes all width not used by the switch and keeps the switch at the right edge however long
 * the label is.
 */
@Composable
fun SwitchBtn(
    @StringRes label: Int,
    value: Boolean,
    onValueChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(label),
            style = fpLabelTextStyle,
            modifier = Modifier
                .weight(1.0f)
                .padding(end = 8.dp)
        )

        Switch(
            checked = value,
            onCheckedChange = onValueChanged,
            colors = SwitchDefaults.colors(
                checkedThumbColor = colorResource(R.color.blue),
                checkedTrackColor = colorResource(R.color.blue),
                uncheckedThumbColor = colorResource(R.color.gray_n85),
                uncheckedTrackColor = colorResource(R.color.gray_n85)
            )
        )
    }
}

/**
 * Emits the title Text and the Box as siblings, so the caller's layout (for example a Column)
 * decides how they stack. The current `endAction` is shown in a bordered row, and tapping the row
 * opens a menu of choices.
 */
@Composable
fun EndAction(
    @StringRes title: Int,
    endAction: FlightActionEndAction,
    setEndAction: (FlightActionEndAction) -> Unit,
) {
    // rememberSaveable keeps the open/closed flag through activity recreation, so an open menu
    // stays open after a configuration change.
    val open = rememberSaveable { mutableStateOf(false) }

    Text(
        text = stringResource(title),
        style = fpLabelTextStyle,
        modifier = Modifier.padding(bottom = 4.dp)
    )

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Color.White)
                .padding(8.dp)
                .clickable { open.value = true },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Shows the display text of the value passed in, not of a local selection, so the row
            // updates only after the caller feeds the new value back.
            Text(endAction.action, color = Color.White)

            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_down),
                contentDescription = stringResource(id = R.string.common_all),
                tint = Color.White,
                modifier = Modifier.padding(start = 4.dp)
            )
        }

        // The menu is anchored to the enclosing Box, so it drops from the row. Dismissing it by
        // tapping outside or pressing back only closes it and leaves the selection as it was.
        DropdownMenu(
            expanded = open.value,
            onDismissRequest = { open.value = false },
            modifier = Modifier
                .background(
                    colorResource(R.color.gray_n24),
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomStart = 3.dp,
                        bottomEnd = 3.dp
                    )
                )
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.white)
                )
        ) {
            // Only two choices are offered, NextPlanItem and Hover. Each item reports its value
            // and then closes the menu.
            DropdownMenuItem(
                onClick = {
                    setEndAction(FlightActionEndAction.NextPlanItem)
                    open.value = false
                }
            ) {
                Text(
                    text = FlightActionEndAction.NextPlanItem.action,
                    color = Color.White
                )
            }
            Divider()
            DropdownMenuItem(
                onClick = {
                    setEndAction(FlightActionEndAction.Hover)
                    open.value = false
                }
            ) {
                Text(
                    text = FlightActionEndAction.Hover.action,
                    color = Color.White
                )
            }
        }
    }
}

/**
 * A titled slider with step buttons that holds no value of its own. Dragging sends each position
 * within valueRange to onSliderValueChange. Minus and plus call their callbacks with no step size,
 * so the caller decides the step and any clamping. currentValueTitle is shown exactly as given, so
 * the caller formats the number.
 */
@Composable
fun CustomSlider(
    title: String,
    currentValueTitle: String,
    currentValue: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    onSliderValueChange: (Float) -> Unit,
    onMinusClick: () -> Unit,
    onPlusClick: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = title,
                style = fpLabelTextStyle,
                modifier = Modifier.padding(end = 8.dp)
            )
            Text(
                text = currentValueTitle,
                style = fpValueTextStyle,
                color = colorResource(R.color.white)
            )
        }

        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 lets the slider fill the width left after the two fixed 46 dp buttons and
            // their padding.
            Slider(
                modifier = Modifier
                    .weight(1.0f)
                    .padding(end = 8.dp),
                value = currentValue,
                onValueChange = onSliderValueChange,
                valueRange = valueRange,
                colors = SliderDefaults.colors(
                    thumbColor = colorResource(R.color.white),
                    activeTrackColor = colorResource(R.color.blue),
                    inactiveTrackColor = colorResource(R.color.white33)
                )
            )

            ImageButton(
                onClick = onMinusClick,
                R.drawable.ic_minus_normal,
                R.string.slider_minus,
                modifier = Modifier.padding(end = 8.dp)
            )
            ImageButton(
                onClick = onPlusClick,
                R.drawable.ic_plus_normal,
                R.string.slider_plus,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
    }
}

/**
 * The caller's modifier comes first in the chain, so any padding it adds sits outside the 46 dp
 * square and its white border. Zero content padding lets the image use the whole square, and Crop
 * scales the image to fill it and cuts off what overflows. The first positional argument to
 * buttonColors is the background colour, here transparent.
 */
@Composable
fun ImageButton(
    onClick: () -> Unit,
    @DrawableRes imageRes: Int,
    @StringRes contentDescription: Int,
    modifier: Modifier
) {
    return OutlinedButton(
        modifier = modifier
            .size(46.dp)
            .border(1.dp, colorResource(R.color.white), RectangleShape),
        onClick = onClick,
        contentPadding = PaddingValues(0.dp),
        colors = ButtonDefaults.buttonColors(
            colorResource(R.color.transparent),
            disabledBackgroundColor = colorResource(R.color.gray_n24)
        ),
    ) {
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = stringResource(id = contentDescription),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * A yellow notice line in the label style, used when there is nothing to edit.
 */
@Composable
fun NoFlightActionLabel(text: String) {
    Text(
        text = text,
        style = fpLabelTextStyle,
        color = Color.Yellow
    )
}

/**
 * Shows `text` as a heading, then a hint built by interpolating the same text. For example,
 * "Sector" gives "Please add a Sector to the map".
 */
@Composable
fun NoSarPattern(text: String) {
    Text(
        text = text,
        style = titleTextStyle,
        fontFamily = robotoFontFamily,
        color = Color.White,
        modifier = Modifier.padding(bottom = 24.dp)
    )
    NoFlightActionLabel(text = "Please add a $text to the map")
}

/**
 * Cancel is measured first at half the row width. The confirm button's fillMaxWidth then takes the
 * width that remains, so each button gets half.
 */
@Composable
fun BottomButtons(viewModel: FlightPlanViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Button(
            modifier = Modifier.fillMaxWidth(fraction = 0.5f),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.gray_n15),
                disabledBackgroundColor = colorResource(R.color.gray_n70)
            ),
            onClick = {
                viewModel.cancelClicked(false)
            },
            content = {
                Text(
                    text = stringResource(id = R.string.common_cancel).uppercase(),
                    style = buttonTextStyle
                )
            }
        )

        // observeAsState subscribes to the LiveData while this is composed and recomposes on each
        // emission. Its value is null until the first emission arrives.
        val state = viewModel.actionEditContextLD.observeAsState()

        // The safe cast turns a null value, or a context of another type, into null. Null gives
        // the "add to plan" label, and "update action" appears only when addedToPlan is true.
        val editContext = state.value as? FlightActionEditContext
        val buttonTitle =
            if (editContext?.addedToPlan == true) com.selbenex.pilotshell.R.string.command_update_action else
                com.selbenex.pilotshell.R.string.command_add_to_plan

        Button(
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.blue),
                disabledBackgroundColor = colorResource(R.color.gray_n70)
            ),
            onClick = {
                viewModel.updateClicked()
            }
        ) {
            // Uppercased with the current Compose locale at composition time.
            Text(
                text = stringResource(id = buttonTitle).toUpperCase(Locale.current),
                style = buttonTextStyle
            )
        }
    }
}
