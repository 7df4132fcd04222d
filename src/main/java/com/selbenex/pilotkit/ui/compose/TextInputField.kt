/*
 * Builds a Material-style labelled text field on top of BasicTextField. It has a transparent
 * background, white text, gray cursor and selection colors, and an indicator line drawn at three
 * quarters of the height instead of along the bottom edge. InputTextField puts together the style,
 * colors, modifier chain and value-change wrapper. animateBorderStrokeAsState turns the focus
 * state into an animated BorderStroke, and drawIndicatorLine paints that stroke. One
 * interactionSource is shared by the text field, the decoration box and the border animation, so
 * the label, indicator color and thickness all follow the same focus changes.
 */
package com.selbenex.pilotkit.ui.compose

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selbenex.pilotkit.R

/**
 * Length in milliseconds of the thickness animation between unfocused and focused.
 */
private const val AnimationDuration = 150


/**
 * The field is controlled: it shows valueText and reports edits through onTextChanged, so the
 * caller must pass the new value back or the edit will not appear.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun InputTextField(
    modifier: Modifier = Modifier,
    labelText: String,
    valueText: String,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    readOnly: Boolean = false,
    isError: Boolean = false,
    singleLine: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    allCaps: Boolean = false,
    onTextChanged: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current

    // Selection handles and highlight use the cursor's gray, and this applies only inside this
    // field.
    CompositionLocalProvider(
        LocalTextSelectionColors provides TextSelectionColors(
            colorResource(id = R.color.gray_n85),
            colorResource(id = R.color.gray_n85)
        )
    ) {
        // A single-line field is limited to one line, while a multi-line field grows without a
        // line limit.
        val verticalLines = if (singleLine) 1 else Int.MAX_VALUE

        // Only the font size and family are overridden; every other property is taken from the
        // surrounding text style.
        val baseStyle = LocalTextStyle.current
        val textStyle = baseStyle.copy(
            fontSize = 14.sp,
            fontFamily = robotoFontFamily
        )

        // The background is transparent, so the shaped background added later draws nothing
        // visible and the field shows only its text, label and indicator.
        val colors: TextFieldColors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            textColor = colorResource(id = R.color.white),
            cursorColor = colorResource(id = R.color.gray_n85),
            disabledTextColor = colorResource(id = R.color.neutral_text_weak),
            focusedLabelColor = colorResource(id = R.color.gray_n85),
            unfocusedLabelColor = colorResource(id = R.color.neutral_text_weak),
            focusedIndicatorColor = colorResource(id = R.color.gray_n85),
            unfocusedIndicatorColor = colorResource(id = R.color.neutral_text_weak),
            placeholderColor = colorResource(id = R.color.gray_n85),
            disabledPlaceholderColor = colorResource(id = R.color.neutral_text_weak)
        )

        // The top corners follow the theme's small shape and the bottom corners are square.
        val shape = MaterialTheme.shapes.small.copy(bottomEnd = ZeroCornerSize, bottomStart = ZeroCornerSize)

        // A color set on the surrounding style wins; if it is unspecified, the text color comes
        // from colors, which is white when enabled and neutral_text_weak when disabled.
        val mergedTextStyle = textStyle.merge(TextStyle(color = textStyle.color.takeOrElse { colors.textColor(enabled).value }))

        val widthModifier = modifier.fillMaxWidth()

        // Tab moves focus to the next field below
        val tabKeyEventHandler = remember(focusManager) {
            { event: KeyEvent ->
                if (event.nativeKeyEvent.keyCode == NativeKeyEvent.KEYCODE_TAB && event.nativeKeyEvent.action == NativeKeyEvent.ACTION_DOWN) {
                    // Returning true consumes the Tab press so the text field never inserts a tab
                    // character. The ACTION_DOWN check keeps the key-up event from moving focus a
                    // second time.
                    focusManager.moveFocus(FocusDirection.Down)
                    true
                } else {
                    // Any other key returns false so it still reaches the text field.
                    false
                }
            }
        }

        // onPreviewKeyEvent sees key events before the inner text field does, which is what lets
        // Tab be intercepted.
        val backgroundModifier = widthModifier
            .onPreviewKeyEvent(tabKeyEventHandler)
            .background(colors.backgroundColor(enabled).value, shape)

        val indicatorBorder = animateBorderStrokeAsState(
            enabled = enabled,
            isError = isError,
            interactionSource = interactionSource,
            colors = colors
        )

        // The indicator is drawn after the content and background, so it sits on top of them; the
        // minimum size comes from the Material text field defaults.
        val finalModifier = backgroundModifier
            .drawIndicatorLine(indicatorBorder.value)
            .defaultMinSize(
                minWidth = TextFieldDefaults.MinWidth,
                minHeight = TextFieldDefaults.MinHeight
            )

        // The wrapper is remembered on both inputs so that changing allCaps rebuilds it. For
        // example, with allCaps set, typing "ab" reports "AB" in the current locale.
        val onValueChange = remember(onTextChanged, allCaps) {
            { newValue: String ->
                onTextChanged(if (allCaps) newValue.toUpperCase(Locale.current) else newValue)
            }
        }

        // The cursor color comes from colors.cursorColor(isError), so its color depends on
        // isError.
        BasicTextField(
            value = valueText,
            onValueChange = onValueChange,
            modifier = finalModifier,
            enabled = enabled,
            readOnly = readOnly,
            textStyle = mergedTextStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            minLines = 1,
            maxLines = verticalLines,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(colors.cursorColor(isError).value),
            decorationBox = { innerTextField ->
                // places leading icon, text field with label and placeholder, trailing icon
                TextFieldDefaults.TextFieldDecorationBox(
                    value = valueText,
                    visualTransformation = visualTransformation,
                    innerTextField = innerTextField,
                    label = { Text(labelText) },
                    placeholder = null,
                    leadingIcon = leadingIcon,
                    trailingIcon = trailingIcon,
                    singleLine = singleLine,
                    enabled = enabled,
                    isError = isError,
                    interactionSource = interactionSource,
                    colors = colors,
                    contentPadding = PaddingValues(0.dp)
                )
            }
        )
    }
}

/**
 * Returns a State whose stroke is rebuilt on every recomposition, combining the animated thickness
 * with the current indicator color for the enabled, error and focus state.
 */
@Composable
private fun animateBorderStrokeAsState(
    enabled: Boolean,
    isError: Boolean,
    interactionSource: InteractionSource,
    colors: TextFieldColors,
    focusedBorderThickness: Dp = TextFieldDefaults.FocusedBorderThickness,
    unfocusedBorderThickness: Dp = TextFieldDefaults.UnfocusedBorderThickness
): State<BorderStroke> {
    val focused by interactionSource.collectIsFocusedAsState()
    val indicatorColor = colors.indicatorColor(enabled, isError, interactionSource)
    val targetThickness = if (focused) focusedBorderThickness else unfocusedBorderThickness
    // A disabled field skips the animation and keeps the unfocused thickness even when it is
    // focused.
    val indicatorThickness: State<Dp> = if (enabled) {
        animateDpAsState(targetThickness, tween(durationMillis = AnimationDuration), label = "")
    } else {
        rememberUpdatedState(unfocusedBorderThickness)
    }

    // Reading indicatorThickness.value here means each animation frame recomposes this function
    // and produces a new BorderStroke.
    return rememberUpdatedState(BorderStroke(indicatorThickness.value, SolidColor(indicatorColor.value)))
}


// Draws the indicator line at three quarters of the field's height
private fun Modifier.drawIndicatorLine(indicatorBorder: BorderStroke): Modifier =
    drawWithContent {
        // The content is drawn first so the line ends up above the text and label.
        drawContent()
        val borderStroke = indicatorBorder.width

        // Dp.Hairline is zero width, so nothing is drawn for it.
        if (borderStroke == Dp.Hairline)
            return@drawWithContent

        // The width is converted from dp to pixels; for example, 2.dp at density 2.75 gives 5.5px.
        val strokeWidth = borderStroke.value * density
        // For a field 56px tall, the line is drawn at y = 42, across the full width.
        val y = size.height * 0.75f
        drawLine(
            indicatorBorder.brush,
            Offset(0f, y),
            Offset(size.width, y),
            strokeWidth
        )
    }

/**
 * Previews a field with a value, so the label is shown above the text.
 */
@Preview
@Composable
private fun PreviewText(){
    DsTheme {
        InputTextField(
            labelText = "Label",
            valueText = "12345678900",
            trailingIcon = {  },
            onTextChanged = {}
        )
    }
}

/**
 * Previews an empty field, so the label is shown where the text would go.
 */
@Preview
@Composable
private fun PreviewTextEmpty(){
    DsTheme {
        InputTextField(
            labelText = "Label",
            valueText = "",
            trailingIcon = {  },
            onTextChanged = {}
        )
    }
}
