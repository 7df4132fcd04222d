/*
 * Shows a configurable warning or error dialog whose title, detail and error flag come from the
 * arguments built by Params.toBundle. Continue runs onConfirm, which calls the optional
 * callbackListener, logs any exception it throws and then dismisses; cancel only dismisses.
 */
package com.selbenex.pilotshell.ui.main

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R as ShellR

class UnsupportedConfigDialog : AbstractDialog(R.layout.dialog_pilot_2) {

    /**
     * title and detail hold string resource ids; toBundle writes them under the companion keys
     * that getParams reads back.
     */
    data class Params(val title: Int, val detail: Int, val isError: Boolean) {
        fun toBundle(): Bundle = Bundle().apply {
            putInt(TITLE, title); putInt(DETAIL, detail); putBoolean(IS_ERROR, isError)
        }
    }

    /**
     * Kept only on this instance and not in the arguments; when it is null, confirming simply
     * dismisses.
     */
    var callbackListener: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = getParams(this.arguments)
        view.findViewById<Button>(ShellR.id.actionButton).text = getText(R.string.common_continue)
        val actionButton = view.findViewById<Button>(ShellR.id.actionButton)
        actionButton.onClick { onConfirm() }
        // In error mode only cancel remains, so the callback cannot run.
        if (params.isError) actionButton.visibility = View.GONE
        view.findViewById<View>(ShellR.id.cancelButton).onClick { dismiss() }
        view.findViewById<TextView>(ShellR.id.descriptionText).setText(params.detail)
        view.findViewById<TextView>(ShellR.id.titleText).text = getText(params.title)
    }

    @VisibleForTesting
    internal fun onConfirm() {
        // Catching here means a failing callback still reaches dismiss.
        try { callbackListener?.invoke() } catch (ex: Exception) {
            DsLog.e("Failed to invoke the confirmation callback", ex)
        }
        dismiss()
    }

    // Falls back to the default texts when no arguments were supplied
    private fun getParams(bundle: Bundle?): UnsupportedConfigDialog.Params =
        UnsupportedConfigDialog.Params(
        title = bundle?.getInt(TITLE) ?: ShellR.string.unsupported_title,
        detail = bundle?.getInt(DETAIL) ?: ShellR.string.unsupported_warning,
        isError = bundle?.getBoolean(IS_ERROR) ?: false
    )

    companion object {
        private const val TITLE = "title"
        private const val DETAIL = "detail"
        private const val IS_ERROR = "isError"
    }
}
