/*
 * Draws a tap reticule: a white 96 dp square with an optional vertical focus slider on its left
 * and an optional yellow exposure slider on its right. It appears at full opacity whenever the tap
 * point or either slider state changes, then fades away. Reticule owns the fade and the
 * positioning offset, and relies on the focus column reporting its measured size so the square can
 * be centred. Both sliders go through VerticalSlider, which turns a stock Material slider upright.
 * Slider moves are passed up as a rounded focus value or as the chosen ExposureCompensation entry,
 * while the shown positions come only from the state passed in.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Slider
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.TransformOrigin
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import kotlin.math.max
import kotlin.math.roundToInt

@Composable fun Reticule(
  tapPoint: Point2d,
  focusState: TapControl.FocusValues?,
  exposureState: TapControl.ExposureValues?,
  modifier: Modifier = Modifier,
  onFocus: (Int) -> Unit,
  onExpose: (ExposureCompensation) -> Unit
) {
  // Pixel size of the square, used only in the offset below; it must stay equal to the 96.dp given
  // to the Box.
  val reticuleSize = with(LocalDensity.current) { 96.dp.toPx() }

  // Last measured size of the focus column; it stays IntSize.Zero until the first layout pass, so
  // the first shown frame is offset by half the square only.
  var containerSize by remember { mutableStateOf(IntSize.Zero) }

  // Starts at 0, so nothing is drawn before the effect first runs.
  val alpha = remember { Animatable(0f) }

  // Show the reticule fully, then fade it out after a delay on every new tap or state change
  LaunchedEffect(tapPoint, focusState, exposureState) {
    // A key change cancels the running fade, so snapping back to 1 restarts the full one-second
    // hold and two-second fade from opaque.
    alpha.snapTo(1f)
    alpha.animateTo(
      targetValue = 0f,
      animationSpec = tween(
        durationMillis = 2000,
        delayMillis = 1000,
        easing = LinearEasing
      )
    )
  }

  // Once the fade reaches 0 the row leaves composition and only an empty Spacer carries the
  // caller's modifier.
  if (alpha.value > 0f) {
    Row(
      // Centre the reticule box on the tap point, accounting for the focus slider on its left
      modifier.offset {
        // Example: with a 100 px wide, 400 px tall focus column and a 250 px square, the row
        // shifts by (-225, -200), which puts the square's centre at the modifier's origin.
        IntOffset(
          x = -(containerSize.width + reticuleSize / 2f).toInt(),
          y = -(max(containerSize.height.toFloat(), reticuleSize) / 2f).toInt()
        )
      }.alpha(alpha.value),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top
    ) {
      // The focus column reports its size even when it falls back to a Spacer, so the offset stays
      // right with or without a focus slider.
      FocusSlider(focusState, Modifier.height(160.dp).onSizeChanged {
        containerSize = it
      }, onFocus)
      Box(
        Modifier.border(2.dp, Color.White).align(Alignment.CenterVertically).size(96.dp)
      )
      ExposureSlider(exposureState, Modifier.height(160.dp), onExpose)
    }
  } else {
    Spacer(modifier)
  }
}

@Composable private fun FocusSlider(
  values: TapControl.FocusValues?,
  modifier: Modifier = Modifier,
  onFocus: (Int) -> Unit
) {
  // A slider appears only when the span exceeds 2, as in 0..3 or wider.
  val hasSlider = values != null && values.max - values.min > 2

  if (hasSlider) {
    // A steps value of span minus 1 gives one stop per integer: 0..10 has 9 steps and 11
    // positions, and rounding sends that exact integer to onFocus.
    VerticalSlider(
      value = values!!.selected.toFloat(),
      onValueChange = { onFocus(it.roundToInt()) },
      modifier = modifier,
      colors = SliderDefaults.colors(
        thumbColor = Color.White,
        activeTrackColor = Color.White,
        inactiveTrackColor = Color.White,
        activeTickColor = Color.White,
        inactiveTickColor = Color.White
      ),
      valueRange = (values.min.toFloat()..values.max.toFloat()),
      steps = max((values.max - values.min) - 1, 0)
    )
  } else {
    // Keeps the 160 dp height with no width, so the square's horizontal offset drops to half its
    // own size.
    Spacer(modifier)
  }
}

@Composable private fun ExposureSlider(
  values: TapControl.ExposureValues?,
  modifier: Modifier = Modifier,
  onExpose: (ExposureCompensation) -> Unit
) {
  // Needs more than two compensation entries; otherwise nothing is placed to the right of the
  // square.
  if (values != null && values.range.size > 2) {
    val yellow = colorResource(R.color.yellow_100)

    // The slider runs over list indices, not compensation values: a 5-entry range gives 0..4 with
    // 3 steps, and the rounded index picks the entry sent to onExpose.
    VerticalSlider(
      value = values.selectedIndex.toFloat(),
      onValueChange = { onExpose(values.range[it.roundToInt()]) },
      modifier = modifier,
      colors = SliderDefaults.colors(
        thumbColor = yellow,
        activeTrackColor = yellow,
        inactiveTrackColor = yellow,
        activeTickColor = yellow,
        inactiveTickColor = yellow
      ),
      valueRange = (0f..(values.range.lastIndex).toFloat()),
      steps = max(values.range.size - 2, 0)
    )
  }
}

@Composable private fun VerticalSlider(
  value: Float,
  onValueChange: (Float) -> Unit,
  modifier: Modifier = Modifier,
  colors: SliderColors,
  valueRange: ClosedFloatingPointRange<Float>,
  steps: Int
) {
  Slider(
    value = value,
    onValueChange = onValueChange,
    // Rotate a horizontal slider into a vertical one and swap its measured width and height
    modifier = modifier
      .graphicsLayer {
        // Turning by 270° about the top-left corner swings the content placed at negative x back
        // into the box's own bounds, so the start of the track ends up at the bottom.
        rotationZ = 270f
        transformOrigin = TransformOrigin(0f, 0f)
      }
      .layout{ measurable, constraints ->
        val placeable = measurable.measure(
          Constraints(
            minWidth = constraints.minHeight,
            maxWidth = constraints.maxHeight,
            minHeight = constraints.minWidth,
            maxHeight = constraints.maxWidth,
          )
        )
        // The reported size is swapped to match the turned content, and placing at minus the width
        // lets the rotation map it onto x from 0 to height and y from 0 to width.
        layout(placeable.height, placeable.width) {
          placeable.place((-placeable.width), 0)
        }
      }
      .width(144.dp)
      .height(50.dp),
    valueRange = valueRange,
    steps = steps,
    colors = colors
  )
}
