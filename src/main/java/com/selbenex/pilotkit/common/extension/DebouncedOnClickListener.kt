package com.selbenex.pilotkit.common.extension

import android.view.View

internal class DebouncedOnClickListener(
    private val onClick: () -> Unit
) : View.OnClickListener {

    companion object {
        // Shared across all instances so only one click is handled per frame.
        var isEnabled: Boolean = true
    }

    override fun onClick(view: View) {
        if (!isEnabled) return
        isEnabled = false
        // Clicks are dropped until the posted runnable runs on the next main-loop pass. Clearing
        // the flag before onClick also ignores re-entrant clicks.
        view.post { isEnabled = true }
        onClick()
    }
}
