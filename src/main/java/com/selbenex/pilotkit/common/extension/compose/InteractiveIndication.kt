/*
 * Builds a Compose Indication that pairs a visual indication (ripple by default) with a click
 * sound and optional haptic callback. The same feedback is also available as a standalone
 * function.
 */
package com.selbenex.pilotkit.common.extension.compose

import android.view.SoundEffectConstants
import android.view.View
import androidx.compose.foundation.Indication
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView

@Composable
fun rememberInteractiveIndication(
    hapticFeedbackType: HapticFeedbackType? = null,
    visual: Indication = ripple()
): Indication {
    val view = LocalView.current
    val hapticFeedback = LocalHapticFeedback.current
    // Plays the same sound-then-haptic sequence as performAudioHapticIndicators, using the view
    // and haptic service read from composition locals. A null type gives sound only.
    val interactionCallbacks = remember(view, hapticFeedback, hapticFeedbackType) {
        {
            view.playSoundEffect(SoundEffectConstants.CLICK)
            if (hapticFeedbackType != null) {
                hapticFeedback.performHapticFeedback(hapticFeedbackType)
            }
        }
    }
    // Rebuilt only when the visual or the callback lambda changes. The callback in turn changes
    // only with the view, the haptic service or the type.
    return remember(visual, interactionCallbacks) {
        InteractiveIndication(visual, interactionCallbacks)
    }
}

/** Plays the click sound and, when a type is given, the matching haptic feedback. */
fun performAudioHapticIndicators(
    view: View,
    hapticFeedback: HapticFeedback,
    hapticFeedbackType: HapticFeedbackType?
) {
    view.playSoundEffect(SoundEffectConstants.CLICK)
    if (hapticFeedbackType != null) {
        hapticFeedback.performHapticFeedback(hapticFeedbackType)
    }
}
