/*
 * Shows a Compose settings screen, hosted in a fragment, for switching cellular transmission on or
 * off and setting a server address and port. The fragment turns LiveData and RxJava streams from
 * CellularViewModel into Compose state and passes them to CellularScreen. CellularScreen keeps
 * editable copies of the switch, address and port. Those copies are refilled whenever the
 * connected info or the enabled flag changes, and again by Reset. Save sends them back through the
 * fragment's callback to setCellular, and editing either text field calls the view model's
 * clearError.
 */
package com.selbenex.dji5system.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.model.remotecontroller.CellularInfo
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.ui.compose.DsTheme
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selbenex.dji5system.R as DRes
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.compose.interactiveClickListener
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.ui.compose.InputTextField
import com.selbenex.pilotkit.ui.compose.errorTextStyle
import com.selbenex.pilotkit.ui.compose.settingTextStyle

class CellularFragment : Fragment() {
    /**
     * Scoped to this fragment, so the view model outlives view recreation but not the fragment
     * itself.
     */
    private val viewModel: CellularViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed rather than when the fragment is.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The defaults here (false, no error, Disconnected, empty Optional) are what the
                // screen shows until each stream first emits.
                val enabled by viewModel.isEnabled.observeAsState(false)
                val error by viewModel.error.observeAsState()
                val info by viewModel.info.subscribeAsState(CellularInfo.Disconnected)
                val level by viewModel.level.subscribeAsState(Optional())
                DsTheme {
                    // Any CellularInfo other than Connected reaches the screen as null, and an
                    // empty Optional gives a null level.
                    CellularScreen(
                        info as? CellularInfo.Connected,
                        level.value?.level,
                        enabled,
                        error,
                        { on: Boolean, ip: String, port: Int ->
                            // A blank address is passed on as null
                            if (ip.isNotBlank()) {
                                // The port is forwarded unchanged, including the -1 the screen
                                // holds for an empty or unparseable port field.
                                viewModel.setCellular(on, ip, port)
                            } else {
                                viewModel.setCellular(on, null, port)
                            }
                        },
                        viewModel::clearError,
                    )
                }
            }
        }
}

@Composable
private fun CellularLinkLevel(level: Signal.Level?) {
    // A null level and any level not listed fall through to the zero-bars icon.
    val drawableRes = when (level) {
        Signal.Level.Five -> R.drawable.ic_drone_cellular_5
        Signal.Level.Four -> R.drawable.ic_drone_cellular_4
        Signal.Level.Three -> R.drawable.ic_drone_cellular_3
        Signal.Level.Two -> R.drawable.ic_drone_cellular_2
        Signal.Level.One -> R.drawable.ic_drone_cellular_1
        else -> R.drawable.ic_drone_cellular_0
    }

    Row(
        modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = stringResource(DRes.string.cellular_level),
            modifier = Modifier.weight(1f),
            style = settingTextStyle,
        )
        // The content description reuses the row label, so screen readers announce the label
        // rather than the bar count.
        Image(
            painter = painterResource(drawableRes),
            contentDescription = stringResource(DRes.string.cellular_level),
            modifier = Modifier.padding(end = 8.dp)
        )
    }
}

@Composable
private fun CellularEnabledToggle(enabled: Boolean, onChecked: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.padding(16.dp, 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = stringResource(DRes.string.cellular_transmission),
            modifier = Modifier.weight(1f),
            style = settingTextStyle
        )
        // The switch only reports taps; it moves only when the caller updates the value passed in
        // as enabled.
        Switch(
            checked = enabled,
            onCheckedChange = onChecked,
            colors = SwitchDefaults.colors(
                checkedThumbColor = colorResource(R.color.blue),
                checkedTrackColor = colorResource(R.color.blue),
                uncheckedThumbColor = colorResource(R.color.gray_n85),
                uncheckedTrackColor = colorResource(R.color.gray_n85),
            )
        )
    }
}

@Composable
private fun CellularWarningText(connected: CellularInfo.Connected?, error: String?) {
    // Each warning string is resolved only when the connected info carries an id, so both are null
    // while disconnected.
    val aircraft = connected?.aircraftWarningId?.let { stringResource(it) }
    val remote = connected?.remoteWarningId?.let { stringResource(it) }
    // Joins up to three parts with single spaces. With an aircraft warning and an error but no
    // remote warning, the first separator check adds one space and the second adds none, giving
    // "aircraft text" + " " + "error text".
    val text = buildString {
        if (aircraft != null) {
            append(stringResource(DRes.string.cellular_aircraft, aircraft))
        }
        // A space is added only when a later part will follow, so the text never ends with a
        // space.
        if (aircraft != null && (error != null || remote != null)) {
            append(' ')
        }
        if (remote != null) {
            append(stringResource(DRes.string.cellular_remote, remote))
        }
        if (remote != null && error != null) {
            append(' ')
        }
        if (error != null) {
            append(stringResource(R.string.alert_dji_1, error))
        }
    }
    // When all three parts are absent, no Text is emitted and the row takes no space.
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = Modifier.padding(16.dp, 4.dp, 16.dp, 12.dp),
            fontSize = 14.sp,
            style = errorTextStyle,
        )
    }
}

@Composable
private fun CellularServerInput(
    address: State<String>,
    port: State<Int>,
    onAddressChanged: (String) -> Unit,
    onPortChanged: (Int) -> Unit,
) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The address field gets the same numeric keyboard as the port field, and Next moves focus
        // on to the port.
        InputTextField(
            modifier = Modifier
                .padding(start = 16.dp)
                .weight(2f),
            labelText = stringResource(R.string.common_host_address),
            valueText = address.value,
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = false,
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            onTextChanged = onAddressChanged
        )
        InputTextField(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(1f),
            labelText = stringResource(R.string.common_port),
            // A non-positive port is shown as an empty field
            valueText = port.value.takeIf { it > 0 }?.toString() ?: "",
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = false,
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            onTextChanged = {
                onPortChanged(it.toIntOrNull() ?: -1)
            }
        )
    }
}

@Composable
private fun CellularBottomButtons(onApply: () -> Unit, onReset: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 0.dp, 16.dp, 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Reset only restores the screen's local values and does not call the view model.
        OutlinedButton(
            onClick = interactiveClickListener { onReset() },
            border = BorderStroke(1.5.dp, colorResource(R.color.blue)),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = colorResource(R.color.white)
            ),
            content = { Text(text = stringResource(R.string.common_reset)) }
        )
        // Always enabled, since no enabled flag is passed; the disabled colour is set but unused
        // here.
        Button(
            onClick = interactiveClickListener { onApply() },
            modifier = Modifier.padding(start = 16.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.blue),
                disabledBackgroundColor = colorResource(R.color.gray_n70)
            ),
            content = { Text(text = stringResource(R.string.common_save)) }
        )
    }
}

@Composable
internal fun CellularScreen(
    connected: CellularInfo.Connected?,
    level: Signal.Level?,
    enabled: Boolean,
    error: String?,
    onApply: (enabled: Boolean, ip: String, port: Int) -> Unit,
    onTextChanged: () -> Unit,
) {
    // These are local, editable copies of the saved settings; -1 marks that no port is set.
    val address = remember { mutableStateOf("") }
    val autoSwitch = remember { mutableStateOf(false) }
    val port = remember { mutableIntStateOf(-1) }

    // Keyed on the connected info and the enabled flag. When either changes, any unsaved edits are
    // overwritten with the new values.
    LaunchedEffect(connected, enabled) {
        address.value = connected?.serverIp ?: ""
        autoSwitch.value = enabled
        port.intValue = connected?.serverPort ?: -1
    }
    Column {
        CellularLinkLevel(level)
        // Toggling changes only the local copy; nothing is sent until Save.
        CellularEnabledToggle(autoSwitch.value) { checked -> autoSwitch.value = checked }
        CellularWarningText(connected, error)
        Text(
            text = stringResource(DRes.string.cellular_server),
            modifier = Modifier.padding(16.dp, 4.dp, 16.dp, 0.dp),
            style = settingTextStyle
        )
        // Every keystroke in either field also calls onTextChanged, which the fragment wires to
        // clearError, so an old error disappears as soon as the user edits.
        CellularServerInput(
            address, port,
            onAddressChanged = {
                address.value = it
                onTextChanged()
            },
            onPortChanged = {
                port.intValue = it
                onTextChanged()
            },
        )

        // Takes the Column's leftover height so the buttons sit below the inputs.
        Spacer(Modifier.weight(1f))

        CellularBottomButtons(
            onApply = { onApply(autoSwitch.value, address.value, port.intValue) },
            onReset = {
                address.value = connected?.serverIp ?: ""
                autoSwitch.value = enabled
                port.intValue = connected?.serverPort ?: -1
            },
        )
    }
}

@Composable
@Preview
private fun CellularScreenPreview() {
    // Holds enabled in local state so pressing Save in the preview feeds back into the toggle, as
    // the view model does at runtime.
    val enabled = remember { mutableStateOf(false) }
    DsTheme {
        CellularScreen(
            connected = null,
            level = Signal.Level.Five,
            enabled = enabled.value,
            error = """
                FCC won't let me be.
                """.trimIndent(),
            onApply = { e, _, _ -> enabled.value = e },
            onTextChanged = {}
        )
    }
}
