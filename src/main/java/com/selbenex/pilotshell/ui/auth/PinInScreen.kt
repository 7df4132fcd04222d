/*
 * Shows a PIN entry screen that collects digits from an on-screen pad or a hardware keyboard into
 * a saved string and checks them against the pilot's PIN. Once at least four digits are entered, a
 * wrong PIN clears the input and sets a new shake value, which PinDots uses to restart its shake
 * animation. A correct PIN either opens the biometrics enrollment dialog or calls
 * viewModel.submit(). The pad's bottom-right key deletes one digit, or cancels the screen when the
 * input is empty.
 */
package com.selbenex.pilotshell.ui.auth

import android.net.Uri
import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.common.extension.compose.rememberInteractiveIndication
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotkit.ui.compose.linkButtonTextStyle
import com.selbenex.pilotkit.ui.compose.pinButtonSmallScreenTextStyle
import com.selbenex.pilotkit.ui.compose.pinButtonTextStyle
import com.selbenex.pilotkit.ui.compose.subtitleTextStyle
import com.selbenex.pilotkit.ui.compose.titleTextStyle
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.auth.AuthState
import com.selbenex.pilotshell.ui.compose.login.BaseLoginScreen
import kotlin.math.roundToInt

/**
 * Number of digits in a pilot PIN.
 */
private const val PIN_LENGTH = 4

@Composable
internal fun PinInScreen(
    appVariant: AppVariant,
    viewModel: AuthViewModel,
    onCancelClicked: () -> Unit,
    onForgotPinClicked: (Uri) -> Unit,
) {
    val pinCode = rememberSaveable { mutableStateOf("") }
    val shakeTrigger = remember { mutableLongStateOf(0L) }
    val authState = viewModel.authState.observeAsState()
    // A pilot exists only in the AuthState.Success state; in any other state it is null, so the
    // title shows empty strings and the forgot-PIN link does nothing.
    val pilot = authState.value.let { if (it is AuthState.Success) it.pilot else null }
    // Reads as false until the stream emits, so the enrollment dialog cannot open before
    // biometrics readiness is known.
    val biometricsReadyToEnroll = viewModel.biometricsModel.biometricsReadyToEnroll.subscribeAsState(false).value
    // Saved across recreation. While it is true the PIN check is skipped, so the entered PIN stays
    // in place behind the dialog.
    val showEnrollDialog = rememberSaveable { mutableStateOf(false) }
    // Starts as null, and the check below runs only once this emits exactly false, so both null
    // and true hold the check back.
    val keepPinAfterVerificationFlag = viewModel.biometricsModel.enrollmentInProgress.subscribeAsState(null)
    // Because the effect has key Unit, it runs once each time this branch enters composition;
    // clearing the PIN makes the condition false and removes the effect, so the next complete
    // entry runs it again.
    if (pinCode.value.length >= 4 && !showEnrollDialog.value && keepPinAfterVerificationFlag.value == false) {
        // Null when there is no pilot; then no input can match and every entry ends in a shake.
        val correctPinCode = pilot?.pin?.value

        LaunchedEffect(Unit) {
            if (pinCode.value != correctPinCode) {
                // elapsedRealtime gives a new value for each failure, which restarts the keyed
                // effect in PinDots; it is also never 0, the starting value that PinDots ignores.
                shakeTrigger.longValue = SystemClock.elapsedRealtime()
                pinCode.value = ""
            } else {
                if (biometricsReadyToEnroll) {
                    showEnrollDialog.value = true
                } else {
                    viewModel.submit()
                }
            }
        }
    }
    // Both the pad buttons and hardware keys use this callback, and it sets no length limit; the
    // length check above is what reacts once four digits are reached.
    val onNumberEntered: (String) -> Unit = { number ->
        pinCode.value += number
    }
    // Backspace on an empty PIN leaves the screen, which matches the cancel icon that PinPad shows
    // when the input is empty.
    val onDelete: () -> Unit = {
        if (pinCode.value.isEmpty()) {
            onCancelClicked()
        } else {
            pinCode.value = pinCode.value.dropLast(1)
        }
    }
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Shrinks the top gap on short screens, for example 400 dp gives 32 dp, 370 dp gives 16 dp and
    // 300 dp gives 2 dp.
    val topPadding = if (screenHeightDp >= 387) 32.dp else if (screenHeightDp >= 357) 16.dp else 2.dp
    BaseLoginScreen(appVariant, { }, false, PaddingValues()) {
        if (showEnrollDialog.value) {
            // onDismissRequest does nothing, so the dialog closes only through its buttons.
            // Declining clears the PIN, turns biometrics off and submits. Accepting keeps the PIN
            // and starts enrollment.
            BiometricsEnrollmentDialog(
                onDismissRequest = { },
                onDismissButtonClicked = {
                    showEnrollDialog.value = false
                    pinCode.value = ""
                    viewModel.biometricsModel.disableBiometrics()
                    viewModel.submit()
                },
                onConfirmButtonClicked = {
                    showEnrollDialog.value = false
                    viewModel.biometricsModel.enrollPilot()
                }
            )
        }
        // Focus goes to the Spacer below when the screen first composes, so hardware key events
        // reach its onKeyEvent without the user tapping first.
        val pinInputFocusRequester: FocusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            pinInputFocusRequester.requestFocus()
        }
        // key pressing support:
        Spacer(
            Modifier
                .padding(top = topPadding)
                .onKeyEvent { keyEvent ->
                    val digit = keyEvent.utf16CodePoint.toChar()
                    // Only key-down events whose character is 0 to 9 are consumed. Key-up events
                    // and all other keys return false and pass on.
                    if (keyEvent.type == KeyEventType.KeyDown && digit in '0'..'9') {
                        onNumberEntered(digit.toString())
                        true
                    } else {
                        false
                    }
                }
                .focusRequester(pinInputFocusRequester)
                .focusable()
        )
        PinInScreenTitleCard(pilot?.orgName?.value ?: "", pilot?.name ?: "")
        PinDots(pinCode.value, shakeTrigger.longValue)
        PinPad(pinCode.value, onNumberEntered, onDelete)
        Text(stringResource(R.string.auth_pin_forgot),
            modifier = Modifier
                .padding(vertical = 8.dp)
                .clickable {
                    if (pilot != null) {
                        onForgotPinClicked(Uri.parse(pilot.webUrl.value + "/profile"))
                    }
                }
                .padding(12.dp),
            style = linkButtonTextStyle
        )
    }
}

/**
 * Sizes keys by smallest screen width: 600 dp or more gives 60 dp keys with 12 dp corners and the
 * large text style. From 360 dp up it gives 52 dp keys with 9 dp corners; below that, 48 dp keys
 * with 8 dp corners. Both smaller sizes use the small-screen text style. For example, 411 dp gives
 * 52 dp.
 */
@Composable
private fun PinPad(
    pinCode: String,
    onPinCodeEntered: (String) -> Unit, onCancelClicked: () -> Unit,
) {
    val screenWidthDp = LocalConfiguration.current.smallestScreenWidthDp
    val numButtonSize: Dp
    val numButtonCornerRadius: Dp
    val textStyle: TextStyle
    if (screenWidthDp >= 600) {
        numButtonSize = 60.dp
        numButtonCornerRadius = 12.dp
        textStyle = pinButtonTextStyle
    } else {
        if (screenWidthDp >= 360) {
            numButtonSize = 52.dp
            numButtonCornerRadius = 9.dp
        } else {
            numButtonSize = 48.dp
            numButtonCornerRadius = 8.dp
        }
        textStyle = pinButtonSmallScreenTextStyle
    }
    // Every cell uses this size, including the blank cell and the delete key, so each takes
    // numButtonSize plus 8 dp of padding and the columns stay aligned.
    val modifier = Modifier
        .padding(4.dp)
        .size(numButtonSize)
    // Only digit keys get the filled rounded background; the blank cell and the delete key use the
    // plain modifier.
    val buttonModifier = modifier
        .background(
            colorResource(com.selbenex.pilotkit.R.color.button_inverse),
            RoundedCornerShape(numButtonCornerRadius)
        )
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val pinPadButtonRowModifier = Modifier.align(Alignment.CenterHorizontally)
        // 1 2 3
        // 4 5 6
        // 7 8 9
        val numbers: MutableList<String> = mutableListOf()
        // Collects digits in groups of three, draws a row and clears the list, which gives the
        // rows 1-2-3, 4-5-6 and 7-8-9.
        for (i in 1..9) {
            numbers.add(i.toString())
            if (numbers.size == 3) {
                PinPadNumberRow(textStyle, pinPadButtonRowModifier, buttonModifier, onPinCodeEntered, numbers)
                numbers.clear()
            }
        }
        Row(
            pinPadButtonRowModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // An empty cell in the first column keeps 0 under 8 and the delete key under 9.
            Spacer(modifier = modifier) // spacing
            // 0
            PinPadNumberButton("0", buttonModifier, textStyle, onPinCodeEntered)
            // delete button
            val deleteIcon = if (pinCode.isEmpty()) {
                painterResource(R.drawable.ic_pin_cancel)
            } else {
                painterResource(R.drawable.ic_pin_delete_normal)
            }
            // Calls the screen's onDelete, so this key either removes the last digit or cancels
            // the screen.
            Box(modifier.clickable(onClick = onCancelClicked)) {
                Image(deleteIcon,
                    contentDescription = stringResource(com.selbenex.pilotkit.R.string.common_delete),
                    colorFilter = ColorFilter.tint(colorResource(com.selbenex.pilotkit.R.color.neutral_text_weak)),
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}

/**
 * Places one key per string, in the given order, in a single row.
 */
@Composable
private fun PinPadNumberRow(
    textStyle: TextStyle,
    rowModifier: Modifier = Modifier,
    buttonModifier: Modifier = Modifier,
    onNumberEntered: (String) -> Unit,
    numberStringsList: MutableCollection<String>,
) {
    Row(
        rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        for (numberString in numberStringsList) {
            PinPadNumberButton(numberString, buttonModifier, textStyle, onNumberEntered)
        }
    }
}

/**
 * Each key has its own interaction source and an indication built with long-press haptic feedback;
 * a click passes the key's label as the digit.
 */
@Composable
private fun PinPadNumberButton(
    buttonText: String,
    buttonModifier: Modifier = Modifier,
    textStyle: TextStyle,
    onNumberEntered: (String) -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val indication = rememberInteractiveIndication(HapticFeedbackType.LongPress)
    Box(buttonModifier
        .clickable(interactionSource = interactionSource, indication = indication) {
            onNumberEntered(buttonText)
        }
    ) {
        Text(buttonText,
            modifier = Modifier
                .align(Alignment.Center),
            style = textStyle)
    }
}

/**
 * Draws PIN_LENGTH dots and fills the first pinCode.length of them; the rest are drawn as
 * outlines. For example, "12" fills two and outlines two.
 */
@Composable
private fun PinDots(pinCode: String, shakeTrigger: Long) {
    val dotSize = 11.dp // pin dot width & height
    val dotWidthPx = 1.dp // pin dot border width
    val dotColor = colorResource(com.selbenex.pilotkit.R.color.neutral_text_weak)
    // The offset lambda reads this value during layout, so the animation moves the row without
    // recomposing it.
    val offsetX = remember { Animatable(0f) } // animation vibrating in case of incorrect pin
    val shakeModifier = Modifier
        .padding(vertical = 16.dp)
        .offset { IntOffset(offsetX.value.roundToInt(), 0) }
    Row(
        shakeModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        for (i in 0..<PIN_LENGTH) {
            val baseModifier = Modifier
                .then(if (i != 0) Modifier.padding(start = 16.dp) else Modifier)
                .size(dotSize)
                .clip(CircleShape)
            val dotModifier = baseModifier
                .then(
                    if (pinCode.length >= i + 1) {
                        Modifier.background(dotColor)
                    } else {
                        Modifier.border(dotWidthPx, dotColor, CircleShape)
                    }
                )
            Box(dotModifier)
        }
    }
    // A new trigger value cancels any running shake and starts a new one; 0 is the starting value
    // and causes no shake.
    LaunchedEffect(shakeTrigger) {
        if (shakeTrigger == 0L) return@LaunchedEffect
        // horizontal 'vibrate' animation, 11 swings of 5 px
        repeat(11) {
            // Even steps go to +5 and odd steps to -5, so steps 0 through 10 start and end at +5.
            // The very stiff spring makes each swing quick, and the final default spring brings
            // the row back to 0.
            if (it % 2 == 0)
                offsetX.animateTo(5f, spring(stiffness = 100_000f))
            else
                offsetX.animateTo(
                    -5f,
                    spring(stiffness = 100_000f)
                )
        }
        offsetX.animateTo(0f)
    }
}

/**
 * Shows the PIN header and, below it, the organisation and pilot names in a formatted string, both
 * centred.
 */
@Composable
private fun PinInScreenTitleCard(orgName: String, pilotName: String) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.auth_pin_header),
            modifier = Modifier.padding(bottom = 4.dp),
            style = titleTextStyle)
        Text(
            stringResource(R.string.auth_pilot_org_format, orgName, pilotName),
            style = subtitleTextStyle
        )
    }
}

@Composable
@Preview(device = Devices.PIXEL_7,
    name = "PinInScreen Preview"
)
/**
 * Draws only an empty DsTheme; the preview places no screen content inside it.
 */
private fun PreviewPinPad() {
    DsTheme {
    }
}
