/*
 * Builds the Compose form in which the user names a device and gives it an alias before
 * registering it through RegisterViewModel. DeviceScreen reads the organization and pilot
 * LiveData, builds default text from them and Build.MODEL, and keeps both fields in saveable
 * state. The keyboard Done action and the submit button both call the same guarded callback, which
 * passes alias and name to setDevice only when neither is blank. The title card observes pilot and
 * device separately to show the organization name and any registration error, while inProgress
 * drives the submit button's loading indicator.
 */
package com.selbenex.pilotshell.ui.register

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.CancelButton
import com.selbenex.pilotkit.ui.compose.InputTextField
import com.selbenex.pilotkit.ui.compose.SubmitButtonWithProgress
import com.selbenex.pilotkit.ui.compose.errorTextStyle
import com.selbenex.pilotkit.ui.compose.subtitleTextStyle
import com.selbenex.pilotkit.ui.compose.titleTextStyle
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.compose.login.BaseLoginScreen
import java.io.IOException

/*
 *  Device registration screen
*/

@Suppress("unused_parameter", "IfThenToElvis")
@Composable
fun DeviceScreen(
    appVariant: AppVariant,
    onCancelClicked: () -> Unit,
    viewModel: RegisterViewModel
) {
    //  only successful organization and pilot responses are used; failed queries are ignored
    val orgStub = (viewModel.organization.observeAsState().value as? OrganizationResponse.Success)?.response
    // pilotStub keeps the whole Success rather than its inner value, because both its pilot and
    // its organization are read below.
    val pilotStub = viewModel.pilot.observeAsState().value as? PilotResponse.Success
    // The pilot from the organization response wins, and the pilot response is the fallback; the
    // organization itself comes only from the pilot response.
    val pilot = orgStub?.pilot ?: pilotStub?.pilot
    val org = pilotStub?.organization
    val defaultOrgName = pilot?.orgName?.value
    val orgDeviceName = org?.deviceName?.value
    // With no organization device name, the default is formatted from the pilot's organization
    // name, or an empty string when absent, and the device model.
    val deviceName = orgDeviceName ?: stringResource(R.string.register_device_name_default, defaultOrgName ?: "", Build.MODEL)
    // rememberSaveable has no keys, so its initializer runs once; if the LiveData delivers values
    // after the first composition, the field keeps the earlier default.
    val nameState = rememberSaveable { mutableStateOf(deviceName) }
    val defaultFirstName = pilot?.nameFirst?.value
    val deviceAlias = stringResource(R.string.register_device_alias_default, defaultFirstName ?: "", Build.MODEL)
    val aliasState = rememberSaveable { mutableStateOf(deviceAlias) }
    // Keyed on the two states and the view model, so one lambda is reused across recompositions
    // while still reading the current field values when invoked.
    val tryRegister = remember(nameState, aliasState, viewModel) {
        {
            // This is the same blank rule as formComplete in FormButtons, so the keyboard path
            // cannot submit a form the button would refuse.
            if (!nameState.value.isBlank() && !aliasState.value.isBlank()) {
                // Argument order is alias first, then name.
                viewModel.setDevice(aliasState.value, nameState.value)
            }
        }
    }

    BaseLoginScreen(appVariant = appVariant) {

        DeviceScreenTitleCard(viewModel)

        //  the name is only editable when the organization has not supplied one
        FormInputFields(nameState, orgDeviceName == null, aliasState) {
            // Runs the default Done handling first, then attempts registration.
            defaultKeyboardAction(ImeAction.Done)
            tryRegister.invoke()
        }

        // The initial value false keeps the state non-null before the LiveData emits.
        val inProgress = viewModel.inProgress.observeAsState(false)
        FormButtons(nameState, aliasState, inProgress.value, onCancelClicked, tryRegister)
    }
}

@Composable
private fun FormInputFields(
    nameState: MutableState<String>,
    nameEnabled: Boolean,
    aliasState: MutableState<String>,
    onKeyboardDone: KeyboardActionScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Editable only when nameEnabled is true; the Next action moves on to the alias field.
        InputTextField(valueText = nameState.value,
            labelText = stringResource(R.string.register_device_name),
            enabled = nameEnabled,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            onTextChanged = { nameState.value = it })

        // The alias field is always enabled, and only its Done action triggers registration.
        InputTextField(valueText = aliasState.value,
            labelText = stringResource(R.string.register_device_alias),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onKeyboardDone),
            onTextChanged = { aliasState.value = it })
    }
}

@Composable
private fun FormButtons(
    nameState: MutableState<String>,
    aliasState: MutableState<String>,
    showLoadingIndicator: Boolean,
    onCancelClicked: () -> Unit,
    onSubmitClicked: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Half the row width goes to cancel; submit then fills what remains.
        CancelButton(
            modifier = Modifier
                .fillMaxWidth(fraction = 0.5f)
                .padding(end = 8.dp),
            labelText = stringResource(com.selbenex.pilotkit.R.string.common_cancel),
            onCancelClicked = onCancelClicked
        )

        SubmitButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp),
            labelText = stringResource(com.selbenex.pilotkit.R.string.common_submit),
            formComplete = (nameState.value.isNotBlank() && aliasState.value.isNotBlank()),
            showLoadingIndicator = showLoadingIndicator,
            onSubmitClicked = onSubmitClicked
        )
    }
}

@Composable
private fun DeviceScreenTitleCard(
    viewModel: RegisterViewModel
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            text = stringResource(R.string.register_device_header),
            style = titleTextStyle
        )

        // This reads the pilot only from the pilot response, so the organization name shown can be
        // empty even when the form defaults came from the organization response.
        val pilot = (viewModel.pilot.observeAsState().value as? PilotResponse.Success)?.pilot
        Text(
            text = buildAnnotatedString {

                append(stringResource(R.string.register_device_org))

                withStyle(
                    style = SpanStyle(fontWeight = FontWeight.Bold)
                ){
                    append(pilot?.orgName?.value ?: "")
                }
            },
            style = subtitleTextStyle
        )

        // A Right value from the device LiveData is treated as the failure carrying an error; null
        // or any other value yields no message.
        val deviceError = viewModel.device.observeAsState().value as? Either.Right
        // An IOException maps to the connectivity message, and any other error maps to the generic
        // registration error.
        val errorText: String = if (deviceError == null) {
            ""
        } else if (deviceError.right is IOException) {
            stringResource(com.selbenex.pilotkit.R.string.common_connectivity)
        } else {
            stringResource(R.string.register_device_error)
        }
        // The Text is composed even when errorText is empty.
        Text(text = errorText, style = errorTextStyle)
    }
}

//  region: preview
@Composable
@Suppress("unused")
private fun PreviewScreen() {
    // viewModel() returns the RegisterViewModel scoped to the nearest ViewModelStoreOwner,
    // creating it if none exists.
    val model: RegisterViewModel = viewModel()
    DeviceScreen(
        AppVariant.Pilot,
        { },
        model
    )
}
//  endregion
