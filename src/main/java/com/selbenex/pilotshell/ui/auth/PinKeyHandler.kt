package com.selbenex.pilotshell.ui.auth

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * A helper class for handling keyboard presses in the PIN field.
 *
 * @param onPinCodeEntered The callback to be invoked with each digit typed.
 */
class PinKeyHandler(
        private val onPinCodeEntered: (String) -> Unit
) : (KeyEvent) -> Boolean {
    /**
     * Lets an instance be passed wherever a (KeyEvent) -> Boolean key handler is expected.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return handleKeyEvent(keyEvent)
    }

    fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type != KeyEventType.KeyDown) {
            return false // Only process key down events.
        }

        val digit0 = AndroidKeyEvent.KEYCODE_0
        val numpad0 = AndroidKeyEvent.KEYCODE_NUMPAD_0

        // Top-row and numpad digit codes each run in ten consecutive values, so subtracting the
        // start of the range gives the digit. Any other key returns false and stays unhandled.
        val keyBase = when (keyEvent.key.nativeKeyCode) {
            in digit0..(digit0 + 9) -> digit0      // Map DIGITS to 0..9
            in numpad0..(numpad0 + 9) -> numpad0   // Map NUMPAD to 0..9
            else -> return false
        }

        // Example: KEYCODE_NUMPAD_7 minus KEYCODE_NUMPAD_0 is 7, passed on as "7".
        val digit = (keyEvent.key.nativeKeyCode - keyBase).toString()
        onPinCodeEntered(digit)

        return true // Event was handled.
    }
}
