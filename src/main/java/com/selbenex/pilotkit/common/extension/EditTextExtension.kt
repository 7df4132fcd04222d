/*
 * EditText helpers that handle the Done key, raise the soft keyboard, detach a watcher around
 * updates, and rewrite numeric text while keeping the caret's distance from the end.
 */
package com.selbenex.pilotkit.common.extension

import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.model.setting.type.NumberInputSettingNode
import io.reactivex.rxjava3.annotations.CheckReturnValue

internal fun EditText.onDone(action: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            action()
            true
        } else false
    }
}

internal fun EditText.showKeyboard() {
    if (!hasFocus()) {
        requestFocus()
    }
    ContextCompat.getSystemService(context, InputMethodManager::class.java)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

@CheckReturnValue
internal inline fun EditText.updateQuietlyUsing(
    textWatcher: TextWatcher?,
    block: EditText.() -> TextWatcher,
): TextWatcher {
    // The old watcher is detached first so that edits made in block don't reach it. The caller
    // must keep the returned watcher.
    removeTextChangedListener(textWatcher)
    return block()
}

internal fun EditText.setTextPreservingSelection(value: NumberInputSettingNode<*>) {
    val length = text.toString().length
    // Counts the characters after the caret. Text "123" with the caret at 1 gives 2. No selection
    // (-1) gives 0.
    val numCharsAfterSelection = length - (selectionStart.takeIf { it >= 0 } ?: length)
    // NB: null will be treated as an empty string.
    val newText = value.number?.toString() ?: ""
    setText(newText)
    // Keeps the same offset from the end, clamped to the new text. New text "5" with 2 characters
    // after the caret gives -1, which is coerced to 0.
    setSelection((newText.length - numCharsAfterSelection).coerceIn(0, newText.length))
}
