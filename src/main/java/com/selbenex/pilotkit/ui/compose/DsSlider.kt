/*
 * Draws a Material slider on a gray strip whose left corners are rounded and right corners square.
 * The slider shows only the value passed in, so onValueChange must update the caller's state for
 * the thumb to move. onValueChangeFinished reports when a drag ends.
 */
package com.selbenex.pilotkit.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.R

/**
 * Width defaults to 224 dp and range to 0 to 100, while height stays fixed at 30 dp.
 */
@Composable
fun DsSlider(
    value: Float,
    width: Dp = 224.dp,
    range: ClosedFloatingPointRange<Float> = 0f..100f,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit
) {
    Box(
        modifier = Modifier
            .width(width)
            .height(30.dp)
            .background(
                colorResource(R.color.chrome_gray_80),
                shape = RoundedCornerShape(
                    topStart = 3.dp,
                    topEnd = 0.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 3.dp
                )
            )
    ) {
        // The 8 dp padding insets the slider on every side, so at the default width the slider
        // gets at most 208 dp.
        Slider(
            modifier = Modifier.padding(8.dp),
            value = value,
            onValueChange = onValueChange,
            valueRange = range,
            onValueChangeFinished = onValueChangeFinished,
            colors = SliderDefaults.colors(
                thumbColor = colorResource(R.color.blue),
                activeTrackColor = Color.White,
                inactiveTrackColor = Color.Gray,
            )
        )
    }
}

@Preview
@Composable
private fun DsSliderPreview() {
    // Value 50 is the midpoint of the default 0 to 100 range, so the thumb is drawn centered.
    DsSlider(
        value = 50f,
        onValueChange = { _ -> },
        onValueChangeFinished = {},
    )
}
