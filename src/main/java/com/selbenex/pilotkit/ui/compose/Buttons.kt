/*
 * Provides Compose buttons: an outlined cancel button, a filled submit button that shows a
 * three-frame dot animation in place of its label while loading, a text-only link button, and a
 * pill-shaped chip whose colour follows an active flag. The cancel, submit and link buttons pass
 * their clicks through interactiveClickListener, while the pill uses a plain clickable. The
 * cancel, submit and pill buttons show their labels in upper case.
 */
package com.selbenex.pilotkit.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.compose.interactiveClickListener

@Composable
fun CancelButton(
    modifier: Modifier = Modifier,
    labelText: String,
    onCancelClicked: () -> Unit
) {
    // The transparent background leaves only the 1 dp neutral border and the label visible.
    val colors = ButtonDefaults.outlinedButtonColors(
        backgroundColor = colorResource(id = R.color.transparent)
    )

    val border = BorderStroke(1.dp, colorResource(id = R.color.neutral_button_border))
    OutlinedButton(
        modifier = modifier,
        onClick = interactiveClickListener(onClick = onCancelClicked),
        colors = colors,
        border = border,
    ) {
        Text(text = labelText.uppercase(), style = secondaryButtonTextStyle)
    }
}

@Composable
fun SubmitButtonWithProgress(
    modifier: Modifier = Modifier,
    labelText: String,
    formComplete: Boolean,
    showLoadingIndicator: Boolean,
    onSubmitClicked: () -> Unit
) {
    // The transition runs for as long as the button is composed, whether or not the loading
    // indicator is shown.
    val infiniteTransition = rememberInfiniteTransition(label = "loadingAnimation")
    // The state climbs linearly from 0 to 3 over 1000 ms, then jumps back to 0. Each dot frame
    // therefore lasts about 333 ms; at 500 ms the state is 1.5.
    val state by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 3f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "loadingAnimation"
    )
    // This picks the frame from the whole-number band of the state. For example, 0.4 gives dot 1,
    // 1.5 gives dot 2, and 2.9 gives dot 3.
    val image = when {
        state < 1f -> painterResource(id = R.drawable.ic_progress_dot_1_of_3)
        state < 2f -> painterResource(id = R.drawable.ic_progress_dot_2_of_3)
        else -> painterResource(id = R.drawable.ic_progress_dot_3_of_3)
    }
    Button(
        modifier = modifier,
        onClick = interactiveClickListener(onClick = onSubmitClicked),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.primary_button),
            disabledBackgroundColor = colorResource(id = if (!showLoadingIndicator) R.color.button_disabled else R.color.primary_button)
        ),
        enabled = formComplete && !showLoadingIndicator,
        content = {
            if (!showLoadingIndicator) {
                // This branch runs only when showLoadingIndicator is false, so the style here
                // depends on formComplete alone.
                val buttonTextStyle = if (formComplete && !showLoadingIndicator) buttonTextStyle else disabledButtonTextStyle
                Text(text = labelText.uppercase(), style = buttonTextStyle)
            } else {
                Image(
                    painter = image,
                    contentDescription = stringResource(id = R.string.common_loading)
                )
            }
        }
    )
}

@Composable
fun LinkButton(
    modifier: Modifier = Modifier,
    labelText: String,
    style: TextStyle = linkButtonTextStyle,
    onClick: () -> Unit,
) {
    // The background and content colour are transparent, with zero padding, a zero-width border
    // and no elevation. Only the Text drawn with the given style shows.
    Button(
        modifier = modifier,
        onClick = interactiveClickListener(onClick = onClick),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = Color.Transparent
        ),
        contentPadding = PaddingValues(0.dp),
        border = BorderStroke(0.dp, Color.Transparent),
        elevation = null,
    ) {
        Text(text = labelText, style = style)
    }
}

@Composable
fun PillButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    image: Painter? = null,
    isActive: Boolean,
    shape: Shape = RoundedCornerShape(3.dp),
    onClick: () -> Unit,
) {
    // This chooses a colour resource id, which colorResource resolves below.
    val backgroundColor = if (isActive) R.color.blue else R.color.chrome_gray_80

    // Modifier order sets the layout. The background and click area come before the padding, so
    // the coloured, tappable area includes the 12/8 dp padding. The minimum width applies inside
    // that padding, so an empty pill is at least 90 + 24 = 114 dp wide.
    Row(
        modifier = modifier
            .background(color = colorResource(backgroundColor), shape = shape)
            .clickable(onClick = onClick)
            .padding(start = 12.dp, end = 12.dp, top = 8.dp, bottom = 8.dp)
            .defaultMinSize(minWidth = 90.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment  = Alignment.Top,
    ) {

        // The image uses the text as its content description, so when text is null the image has
        // none.
        image?.let {
            Image(
                painter = image,
                contentDescription = text,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }

        // The 8 dp spacer is always added, even when there is no image or no text.
        Spacer(Modifier.size(8.dp))
        text?.let {
            Text(
                text = text.uppercase(),
                modifier = Modifier.align(Alignment.CenterVertically),
                style = pillButtonTextStyle,
                textAlign = TextAlign.Left,
                maxLines = 1
            )
        }
    }
}
