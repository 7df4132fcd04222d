/*
 * Moves focus to whatever the given FocusRequester is attached to.
 */
package com.selbenex.pilotshell.ui.auth

import androidx.compose.ui.focus.FocusRequester

suspend fun requestPinFocus(pinFocusRequester: FocusRequester) {
    pinFocusRequester.requestFocus()
}
