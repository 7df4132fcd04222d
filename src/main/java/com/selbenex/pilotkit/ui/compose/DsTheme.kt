/*
 * Wraps content in a MaterialTheme with a dark palette built from app color resources. It also
 * replaces the default click indication with one created with the long-press haptic feedback type.
 */
package com.selbenex.pilotkit.ui.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.LocalIndication
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.res.colorResource
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.compose.rememberInteractiveIndication

/**
 * Selbenex Compose theme with Selbenex-specific UI elements
 */
@Composable
fun DsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Only these five slots are set here, and every other color keeps the darkColors default.
    val colors = darkColors(
        surface = colorResource(R.color.neutral_surfaces_background),
        onSurface = Color.White,
        primary = colorResource(R.color.gray_n24),
        onPrimary = Color.White,
        background = colorResource(R.color.neutral_n5),
    )

    val interactiveIndication = rememberInteractiveIndication(
        hapticFeedbackType = HapticFeedbackType.LongPress
    )

    // MaterialTheme provides its own LocalIndication, so this override has to be nested inside its
    // content. A provider placed outside would be replaced by the theme's value.
    MaterialTheme(
        colors = colors,
        content = {
            // Apply custom CompositionLocals to override defaults
            CompositionLocalProvider(
                LocalIndication provides interactiveIndication,
                content = content
            )
        }
    )
}
