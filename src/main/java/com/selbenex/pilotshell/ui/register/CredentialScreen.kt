/*
 * Builds the credentials step of registration with Jetpack Compose: the user types an email and
 * password, and the entered pair is handed to RegisterViewModel.setPilot. CredentialScreen owns
 * the form state and passes the same MutableState objects down to the private composables. Field
 * edits therefore write straight into the state that the submit lambda and the button's enabled
 * check read. The organization, pilot and inProgress LiveData are observed as Compose state, so
 * the header, the error line, the forgot-password link and the loading indicator recompose
 * whenever the view model emits.
 */
package com.selbenex.pilotshell.ui.register

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.compose.interactiveClickListener
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.CancelButton
import com.selbenex.pilotkit.ui.compose.InputTextField
import com.selbenex.pilotkit.ui.compose.LinkButton
import com.selbenex.pilotkit.ui.compose.SubmitButtonWithProgress
import com.selbenex.pilotkit.ui.compose.errorTextStyle
import com.selbenex.pilotkit.ui.compose.titleTextStyle
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.compose.login.BaseLoginScreen
import java.io.IOException

/**
 * The caller supplies navigation through the two callbacks, and this screen only builds the
 * profile Uri for the forgot-password one.
 */
@Composable
fun CredentialScreen(
    appVariant: AppVariant,
    onCancelClicked: () -> Unit,
    onForgotPasswordClicked: (Uri) -> Unit,
    viewModel: RegisterViewModel
) {
    // rememberSaveable keeps the typed text across configuration changes, so a rotation does not
    // clear a half-filled form.
    val emailState = rememberSaveable { mutableStateOf("") }
    val passwordState = rememberSaveable { mutableStateOf("") }
    val isPasswordVisible = rememberSaveable { mutableStateOf(false) }

    // Submission is skipped unless both fields hold a non-whitespace character. For example, email
    // "a" with password "  " never reaches setPilot. The Done key path and the submit button share
    // this lambda, so both paths get the same guard.
    val onSubmitClicked = remember(emailState, passwordState, viewModel) {
        {
            if (emailState.value.isNotBlank() && passwordState.value.isNotBlank()) {
                viewModel.setPilot(emailState.value, passwordState.value)
            }
        }
    }

    // The safe cast yields null before the organization LiveData emits or when it holds any other
    // subtype. In that case the forgot-password click does nothing.
    val organizationBasic = viewModel.organization.observeAsState().value as? OrganizationResponse.Basic
    val onForgotPasswordClickedMemoized = remember(organizationBasic, onForgotPasswordClicked) {
        {
            // The Uri is the organization environment's webUrl with "/profile" appended, so webUrl
            // is expected to carry no trailing slash.
            if (organizationBasic != null) {
                onForgotPasswordClicked(
                    Uri.parse("${organizationBasic.environment.webUrl}/profile")
                )
            }
        }
    }

    BaseLoginScreen(appVariant = appVariant) {
        CredentialScreenTitleCard(viewModel)

        // The field's default Done handling runs first, and then the form is submitted. Because
        // the lambda is remembered against onSubmitClicked, the password field gets a stable
        // callback.
        val onDone = remember(onSubmitClicked) {
            { keyboardActionScope: KeyboardActionScope ->
                keyboardActionScope.defaultKeyboardAction(ImeAction.Done)
                onSubmitClicked()
            }
        }
        FormInputFields(
            emailState,
            passwordState,
            isPasswordVisible,
            onForgotPasswordClickedMemoized,
            viewModel,
            onDone
        )

        // The false initial value keeps the loading indicator hidden until the view model's
        // inProgress emits.
        val inProgress = viewModel.inProgress.observeAsState(false)
        FormButtons(
            emailState,
            passwordState,
            inProgress.value,
            onCancelClicked,
            onSubmitClicked
        )
    }
}

/**
 * Every edit is written back into the hoisted states, so CredentialScreen's submit lambda always
 * reads the latest text.
 */
@Composable
private fun FormInputFields(
    emailState: MutableState<String>,
    passwordState: MutableState<String>,
    isPasswordVisible: MutableState<Boolean>,
    onForgotPasswordClicked: () -> Unit,
    viewModel: RegisterViewModel,
    onDone: (KeyboardActionScope.() -> Unit)
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        InputTextField(
            modifier = Modifier.semantics {
                // Tagging the field as both username and email address lets autofill offer saved
                // accounts for it.
                contentType = ContentType.Username + ContentType.EmailAddress
            },
            labelText = stringResource(R.string.register_credential_email_hint),
            valueText = emailState.value,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
            onTextChanged = { emailState.value = it }
        )

        // This is the only field with a Done action, so pressing Done here is the keyboard's way
        // to submit.
        InputTextField(
            modifier = Modifier.semantics {
                contentType = ContentType.Password
            },
            labelText = stringResource(com.selbenex.pilotkit.R.string.common_password).uppercase(),
            valueText = passwordState.value,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = onDone
            ),
            visualTransformation = if (isPasswordVisible.value) {
                // Visible mode shows the raw text, and the other branch masks each character.
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            trailingIcon = {
                val (icon, contentDescription) = if (!isPasswordVisible.value)
                    Icons.Filled.Visibility to
                            stringResource(R.string.auth_hint_show_password)
                else
                    Icons.Filled.VisibilityOff to
                            stringResource(R.string.auth_hint_hide_password)

                IconButton(
                    onClick = interactiveClickListener {
                        // Flipping this one state switches both the masking above and the icon
                        // that is drawn.
                        isPasswordVisible.value = !isPasswordVisible.value
                    }
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = contentDescription,
                        tint = colorResource(id = com.selbenex.pilotkit.R.color.gray_n70)
                    )
                }
            },
            onTextChanged = { newValue -> passwordState.value = newValue }
        )

        // The link appears only for a Basic organization, which matches the null guard in
        // CredentialScreen's forgot-password lambda.
        when (viewModel.organization.observeAsState().value) {
            is OrganizationResponse.Basic -> {
                LinkButton(
                    modifier = Modifier.align(Alignment.Start),
                    labelText = stringResource(com.selbenex.pilotkit.R.string.common_forgot_password),
                    onClick = onForgotPasswordClicked
                )
            }
            else -> {
            }
        }
    }
}

/**
 * The button row takes the field states rather than their values, so the enabled check reflects
 * the latest text on each recomposition.
 */
@Composable
private fun FormButtons(
    emailState: MutableState<String>,
    passwordState: MutableState<String>,
    showLoadingIndicator: Boolean,
    onCancelClicked: () -> Unit,
    onSubmitClicked: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The cancel button takes half the row, and the submit button below fills whatever width
        // remains.
        CancelButton(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(end = 8.dp),
            labelText = stringResource(R.string.register_credential_back),
            onCancelClicked = onCancelClicked
        )
        SubmitButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp),
            labelText = stringResource(com.selbenex.pilotkit.R.string.common_submit),
            formComplete = emailState.value.isNotBlank() && passwordState.value.isNotBlank(),
            showLoadingIndicator = showLoadingIndicator,
            onSubmitClicked = onSubmitClicked
        )
    }
}

@Composable
private fun CredentialScreenTitleCard(viewModel: RegisterViewModel) {
    // Shows the organization identifier as a header, with the last login failure, if any, on a
    // line beneath it.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val organization = viewModel.organization.observeAsState().value
        val basic = organization as? OrganizationResponse.Basic
        // A Left yields the wrapped object's id, and a Right is used as the id directly. Without a
        // Basic organization the id is "", so the header string is formatted with an empty
        // argument.
        val id = when (val either = basic?.either) {
            is Either.Left -> either.left.id
            is Either.Right -> either.right
            else -> ""
        }
        Text(
            text = stringResource(R.string.register_credential_header, id),
            style = titleTextStyle
        )

        // Only a Failure produces text. A null value or any other pilot response leaves the error
        // line empty.
        val pilotResponse = viewModel.pilot.observeAsState().value as? PilotResponse.Failure
        val errorText = when {
            pilotResponse == null -> ""
            // An IOException is treated as a connectivity problem, and every other throwable gets
            // the generic credential error.
            pilotResponse.throwable is IOException -> stringResource(com.selbenex.pilotkit.R.string.common_connectivity)
            else -> stringResource(R.string.register_credential_error)
        }

        Text(
            text = errorText,
            style = errorTextStyle
        )
    }
}

@Composable
@Preview
private fun PreviewScreen() {
    // The preview needs a ViewModelStoreOwner in composition. Without one it fails with error()
    // rather than building a view model.
    CredentialScreen(
        appVariant = AppVariant.Pilot,
        onCancelClicked = { },
        onForgotPasswordClicked = { },
        viewModel = viewModel(
            viewModelStoreOwner = LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        )
    )
}
