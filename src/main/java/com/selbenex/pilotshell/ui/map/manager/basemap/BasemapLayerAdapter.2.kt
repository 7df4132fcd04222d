package com.selbenex.pilotshell.ui.map.manager.basemap

import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputEditText

/**
 * The keyboard action is Done whether the field is enabled or disabled.
 */
fun TextInputEditText.toggleTextInput(enabled: Boolean) {
    apply {
        isEnabled = enabled
        isFocusable = enabled
        isFocusableInTouchMode = enabled
        isClickable = enabled
        isLongClickable = enabled
        setTextIsSelectable(enabled)
        imeOptions = EditorInfo.IME_ACTION_DONE
        setTextIsSelectable(enabled)
    }
}
