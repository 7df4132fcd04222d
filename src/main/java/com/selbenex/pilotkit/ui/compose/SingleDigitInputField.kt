/*
 * Shows one centered digit in a fixed 40 by 48 dp white rounded box, and passes each edit through
 * a filter that keeps at most one digit before handing it to the caller; the field shows only what
 * the caller feeds back as value.
 */
package com.selbenex.pilotkit.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.R

/**
 * A box for one digit of a code. Typing replaces the digit with the last one typed; anything that
 * is not a digit is dropped, and clearing the field reports an empty string.
 */
@Composable
fun SingleDigitInputField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // Keeps the last digit of the edited text: text 37 becomes 7, while text with no digit, such
    // as an empty field or a lone letter, becomes an empty string.
    BasicTextField(
        value = value,
        onValueChange = { newValue -> onValueChange(newValue.lastOrNull { it.isDigit() }?.toString() ?: "") },
        modifier = modifier,
        textStyle = digitInputTextStyle.copy(textAlign = TextAlign.Center),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier
                    .size(width = 40.dp, height = 48.dp)
                    .background(colorResource(id = R.color.white), RoundedCornerShape(4.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The editable text itself is drawn here, centered inside the fixed-size box.
                innerTextField()
            }
        }
    )
}
