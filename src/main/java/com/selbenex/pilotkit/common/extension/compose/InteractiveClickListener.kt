/*
 * Wraps a click handler so each call plays the view's click sound and optional haptic feedback
 * through performAudioHapticIndicators, then runs onClick.
 */
package com.selbenex.pilotkit.common.extension.compose

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView

@Composable
fun interactiveClickListener(
    view: View = LocalView.current,
    hapticFeedback: HapticFeedback = LocalHapticFeedback.current,
    hapticFeedbackType: HapticFeedbackType? = null,
    onClick: () -> Unit
): () -> Unit {
    // The lambda is keyed on all four inputs, so recompositions return the same instance until one
    // of them changes.
    return remember(view, hapticFeedback, hapticFeedbackType, onClick) {
        {
            performAudioHapticIndicators(view, hapticFeedback, hapticFeedbackType)
            onClick()
        }
    }
}
