/*
 * Collects a six-digit verification code across six single-digit fields and passes it to the view
 * model through setPilot. MfaScreen owns the digit states and joins them into one code string on
 * every recomposition. It submits when all six are filled, and also from the keyboard Done key or
 * the submit button. A present challenge value is treated as a failure: the fields are cleared
 * once, guarded by consumedError, and the title card shows a connectivity or generic message.
 * DigitsInputRow steers focus to the first empty field and handles deletion, while FormButtons
 * enables submit only for a full code.
 */
package com.selbenex.pilotshell.ui.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.CancelButton
import com.selbenex.pilotkit.ui.compose.SingleDigitInputField
import com.selbenex.pilotkit.ui.compose.SubmitButtonWithProgress
import com.selbenex.pilotkit.ui.compose.errorTextStyle
import com.selbenex.pilotkit.ui.compose.titleTextStyle
import com.selbenex.pilotkit.R as KitR
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.compose.login.BaseLoginScreen

import java.io.IOException

/**
 * Sets the number of fields, the number of focus requesters and the length that counts as
 * complete.
 */
private const val MFA_CODE_LENGTH = 6

@Composable
fun MfaScreen(
    appVariant: AppVariant,
    onCancelClicked: () -> Unit,
    viewModel: RegisterViewModel
) {
    // Each digit has its own MutableState so one field can change without rebuilding the others.
    val mfaFieldValues = rememberSaveable(key="mfaDigits") {
        buildList { repeat(MFA_CODE_LENGTH) { add(mutableStateOf("")) } }
    }

    // Blank fields add nothing to the joined string, so its length reaches 6 only when the fields
    // together hold six characters.
    val mfaCode = mfaFieldValues.joinToString("") { it.value }

    //Effectively "consume" error (we don't want it to be shown twice):
    val consumedError = rememberSaveable { mutableStateOf(false) }

    // Because the effect is keyed on Unit, it runs once each time this branch enters composition,
    // not on every recomposition while the code stays full. Resetting consumedError first lets a
    // later failure clear the fields again.
    if (mfaCode.length == MFA_CODE_LENGTH) {
        LaunchedEffect(Unit) {
            consumedError.value = false
            viewModel.setPilot(mfaCode)
        }
    }

    // Clear text fields if challenge failed
    if (viewModel.challenge.observeAsState(Optional()).value.hasValue() && !consumedError.value) {
        // Setting consumedError to true removes this branch, so the clearing happens only once per
        // failure. Emptying the fields drops mfaCode below 6, which takes the auto-submit effect
        // out of composition so it can fire again on the next full code.
        LaunchedEffect(Unit) {
            mfaFieldValues.forEach { it.value = "" }
            consumedError.value = true
        }
    }

    // Does the same as auto-submit, and does nothing while the code is incomplete.
    val onSubmit = {
        if (mfaCode.length == MFA_CODE_LENGTH) {
            consumedError.value = false
            viewModel.setPilot(mfaCode)
        }
    }
    BaseLoginScreen(appVariant=appVariant) {
        MfaScreenTitleCard(viewModel = viewModel)
        DigitsInputRow(
            modifier = Modifier.padding(vertical = 16.dp),
            mfaCode = mfaCode,
            mfaFieldValues = mfaFieldValues,
            onKeyboardDone = onSubmit
        )
        // Reads false until the LiveData emits, so the progress indicator starts hidden.
        val showLoadingIndicator = viewModel.inProgress.observeAsState(false).value
        FormButtons(
            mfaCode = mfaCode,
            showLoadingIndicator = showLoadingIndicator,
            onCancelClicked = onCancelClicked,
            onSubmitClicked = onSubmit
        )
    }
}

@Composable
private fun DigitsInputRow(
    modifier: Modifier = Modifier,
    mfaCode: String,
    mfaFieldValues: List<MutableState<String>>,
    onKeyboardDone: () -> Unit
) {
    // Calling remember inside the map is stable because the loop runs the same number of times on
    // every composition, giving one FocusRequester per index.
    val focusRequesters = (0 until MFA_CODE_LENGTH).map { remember { FocusRequester() } }
    // Screens 400dp wide or more get 16dp gaps, and narrower screens get 4dp.
    val spacing = if (LocalConfiguration.current.screenWidthDp >= 400) 16.dp else 4.dp
    var inputModifier = modifier

    Row(
        modifier = inputModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        repeat(MFA_CODE_LENGTH) { i ->
            inputModifier = if (i > 0) Modifier.padding(start = spacing) else Modifier

            inputModifier = inputModifier
                .focusRequester(focusRequesters[i])
                .onKeyEvent { event ->
                    if (listOf(Key.Backspace, Key.Delete).contains(event.key) &&
                        event.type == KeyEventType.KeyUp
                    ) {
                        mfaFieldValues[i].value = ""
                       // On key up, this field is cleared. The previous field is also cleared when
                       // this index is at or past the filled length. For example, with 3 digits
                       // filled, deleting in index 3 clears index 2 as well, and the focus effect
                       // then moves to the first blank field.
                       if (i > 0 && i > mfaCode.length - 1)
                           mfaFieldValues[i - 1].value = ""
                        true
                    } else false
                }

            SingleDigitInputField(
                value = mfaFieldValues[i].value,
                onValueChange = { newDigit -> mfaFieldValues[i].value = newDigit },
                modifier = inputModifier,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = if (i < (MFA_CODE_LENGTH - 1)) ImeAction.Next else ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    defaultKeyboardAction(ImeAction.Done)
                    onKeyboardDone()
                }
            )
            )
        }
    }

    // Move focus to the first empty field while the code is incomplete
    LaunchedEffect(mfaCode) {
        // Keyed on mfaCode, so it reruns after every edit. find picks the lowest-index blank
        // field, and a full code leaves focus unchanged.
        if (mfaCode.length < MFA_CODE_LENGTH) {
            mfaFieldValues.withIndex().find { it.value.value.isBlank() }?.let {
                focusRequesters[it.index].requestFocus()
            }
        }
    }
}

@Composable
private fun FormButtons(
    mfaCode: String,
    showLoadingIndicator: Boolean,
    onCancelClicked: () -> Unit,
    onSubmitClicked: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        CancelButton(
            modifier = Modifier
                .fillMaxWidth(.5f)
                .padding(end=8.dp),
            labelText = stringResource(id = R.string.register_mfa_back),
            onCancelClicked = onCancelClicked
        )
        SubmitButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start=8.dp),
            labelText = stringResource(id = KitR.string.common_validate),
            showLoadingIndicator = showLoadingIndicator,
            formComplete = mfaCode.length == MFA_CODE_LENGTH,
            onSubmitClicked = onSubmitClicked
        )
    }
}

@Composable
private fun MfaScreenTitleCard(viewModel: RegisterViewModel) {
    Column(modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.register_mfa_header), style = titleTextStyle)
        val challenge = viewModel.challenge.observeAsState(Optional()).value
        // An empty Optional gives null, which shows blank text. An IOException shows the
        // connectivity message, and any other Throwable shows the MFA error.
        val error = challenge.value as Throwable?
        Text(
            text = when (error) {
                is IOException -> stringResource(KitR.string.common_connectivity)
                null -> stringResource(KitR.string.common_blank)
                else -> stringResource(R.string.register_mfa_error)
            },
            style = errorTextStyle
        )
    }
}

@Preview(device="spec:width=800px,height=1280px,dpi=480")
@Composable
private fun PreviewScreen() {
    // Builds a view model through viewModel() so the screen can render in the preview.
    MfaScreen(AppVariant.Pilot, onCancelClicked = {}, viewModel = viewModel())
}
