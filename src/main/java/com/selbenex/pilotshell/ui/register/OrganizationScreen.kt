/*
 * Collects an organization id and an optional login code, then starts registration through
 * RegisterViewModel.setOrganization with an IntentLauncher. OrganizationScreen holds the saved
 * field state and builds one onSubmit that both the keyboard Done action and the submit button
 * share. The plus button in the top slot reveals the login code field. The view model's inProgress
 * value drives the submit button's progress indicator. Its organization value drives the error
 * line in the title card, so a failed attempt shows up here without the screen tracking it itself.
 */
package com.selbenex.pilotshell.ui.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.lifecycle.viewmodel.compose.viewModel

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.compose.interactiveClickListener
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.ui.IntentLauncher
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.CancelButton
import com.selbenex.pilotkit.ui.compose.InputTextField
import com.selbenex.pilotkit.ui.compose.SubmitButtonWithProgress
import com.selbenex.pilotkit.ui.compose.titleTextStyle
import com.selbenex.pilotkit.ui.compose.errorTextStyle
import com.selbenex.pilotshell.ui.compose.login.BaseLoginScreen

import java.io.IOException

import net.openid.appauth.AuthorizationException

@Composable
fun OrganizationScreen(
    appVariant: AppVariant,
    onCancelClicked: () -> Unit,
    intentLauncher: IntentLauncher?,
    viewModel: RegisterViewModel
) {


    // rememberSaveable keeps the typed values across configuration changes. The login code starts
    // as "" and is passed as is, even if its field was never revealed.
    val orgIdState = rememberSaveable { mutableStateOf("") }
    val loginCodeState = rememberSaveable { mutableStateOf("") }
    // Nothing in this file sets this back to false, so once the code field is revealed it stays
    // revealed for the life of the saved state.
    val loginCodeVisible = rememberSaveable { mutableStateOf(false) }


    // The guards run in order: a null launcher blocks submission first, then a blank id does. For
    // example, an id of "   " is blank, so nothing is sent. The login code is never checked and
    // may be empty.
    val onSubmit: () -> Unit = {
        when {
            intentLauncher == null -> { /* cannot launch registration */ }
            orgIdState.value.isBlank() -> { /* cannot register without organization id */ }
            else -> viewModel.setOrganization(intentLauncher, loginCodeState.value, orgIdState.value)
        }
    }

    BaseLoginScreen(
        appVariant = appVariant,
        topElement = { AddButton(this, loginCodeVisible.value) { loginCodeVisible.value = true } }
    ) {
        OrganizationScreenTitleCard(viewModel)

        // Both fields share one Done handler. It runs the default Done behaviour first, then
        // submits, so pressing Done acts like tapping submit.
        FormInputFields(
            orgIdState = orgIdState,
            loginCodeState = loginCodeState,
            loginCodeVisible = loginCodeVisible.value,
            onKeyboardDone = {
                defaultKeyboardAction(ImeAction.Done)
                onSubmit()
            }
        )

        // Starting at false means the button shows no spinner until the LiveData emits.
        val showLoadingIndicator by viewModel.inProgress.observeAsState(initial = false)


        FormButtons(
            orgIdState = orgIdState,
            showLoadingIndicator = showLoadingIndicator,
            onCancelClicked = onCancelClicked,
            onSubmitClicked = onSubmit
        )
    }
}

@Composable
private fun AddButton(modifier: Modifier, loginCodeVisible: Boolean, onAddButtonClicked: () -> Unit) {
    // After the code field is shown, an empty Box with the same modifier still fills the top slot
    // in place of the button.
    if (!loginCodeVisible) {
        Button(
            onClick = interactiveClickListener(onClick = onAddButtonClicked),
            modifier = modifier,
            contentPadding = PaddingValues(0.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.neutral_surfaces_background_medium),
                disabledBackgroundColor = colorResource(id = R.color.gray_n24),
            )
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_plus),
                contentDescription = null
            )
        }
    } else {
        Box(modifier)
    }
}

@Composable
private fun FormInputFields(
    orgIdState: MutableState<String>,
    loginCodeState: MutableState<String>,
    loginCodeVisible: Boolean,
    onKeyboardDone: KeyboardActionScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The id uses a password keyboard type but no visual transformation, so it stays readable.
        // Its IME action is Next while the code field is shown. Only onDone is handled, so Next
        // falls back to the default focus move.
        InputTextField(
            labelText = stringResource(id = com.selbenex.pilotshell.R.string.register_organization_id_hint),
            valueText = orgIdState.value,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = if (loginCodeVisible) ImeAction.Next else ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = onKeyboardDone),
            onTextChanged = { orgIdState.value = it }
        )

        // The code field asks the keyboard for capital letters and masks what is typed. The stored
        // value is the raw text, and its case is not forced by the code.
        if (loginCodeVisible) {
            InputTextField(
                labelText = stringResource(id = com.selbenex.pilotshell.R.string.register_organization_code_hint),
                valueText = loginCodeState.value,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = onKeyboardDone),
                visualTransformation = PasswordVisualTransformation(),
                onTextChanged = { loginCodeState.value = it }
            )
        }
    }
}

@Composable
private fun FormButtons(
    orgIdState: MutableState<String>,
    showLoadingIndicator: Boolean,
    onCancelClicked: () -> Unit,
    onSubmitClicked: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The cancel button takes half the row width. The submit button then fills what remains.
        CancelButton(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(end = 8.dp),
            labelText = stringResource(R.string.common_cancel),
            onCancelClicked = onCancelClicked
        )

        // formComplete checks only that the id is not blank, the same test onSubmit applies. The
        // login code never affects it.
        SubmitButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp),
            showLoadingIndicator = showLoadingIndicator,
            formComplete = orgIdState.value.isNotBlank(),
            labelText = stringResource(R.string.common_submit),
            onSubmitClicked = onSubmitClicked
        )
    }

}

@Composable
private fun OrganizationScreenTitleCard(model: RegisterViewModel) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // With no initial value, this is null until the first emission. A null response gives a
        // null failure and so an empty error.
        val response = model.organization.observeAsState().value
        val failure = response as? OrganizationResponse.Failure
        // The mapping works as follows. No failure, or a user-cancelled auth flow, gives "". A
        // NETWORK_ERROR, or any IOException such as a dropped connection, gives the connectivity
        // text. Every other throwable gives the generic registration error.
        val error = when {
            failure == null -> ""
            failure.throwable == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW -> ""
            failure.throwable == AuthorizationException.GeneralErrors.NETWORK_ERROR || failure.throwable is IOException -> stringResource(id = R.string.common_connectivity)
            else -> stringResource(id = com.selbenex.pilotshell.R.string.register_organization_error)
        }

        Text(
            text = stringResource(id = com.selbenex.pilotshell.R.string.register_organization_header),
            style = titleTextStyle,
        )

        // The error Text is always composed. With no failure it shows an empty string.
        Text(text = error, style = errorTextStyle,)
    }

}

@Preview(name = "default", showSystemUi = true)
@Preview(name = "default-large-font", showSystemUi = true, fontScale = 2f)
@Preview(name = "small-width-large-font", showSystemUi = true, widthDp = 320, heightDp = 640, fontScale = 2f)
@Composable
private fun PreviewScreen() {

    // The preview passes a null launcher, so submitting does nothing. viewModel() gets a
    // RegisterViewModel from the preview's ViewModelStoreOwner.
    OrganizationScreen(
        appVariant = AppVariant.Pilot,
        onCancelClicked = { },
        intentLauncher = null,
        viewModel = viewModel()
    )

}
