/*
 * Changes the checked state without notifying a listener, then installs the given listener,
 * replacing any previous one.
 */
package com.selbenex.pilotkit.common.extension

import android.widget.CompoundButton

fun CompoundButton.setCheckedQuietly(
    check: Boolean,
    listener: (Boolean) -> Unit
) {
    setOnCheckedChangeListener(null)
    isChecked = check
    setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
}
