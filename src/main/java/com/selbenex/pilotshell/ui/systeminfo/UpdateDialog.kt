/*
 * Lets the user change the pilot's call sign in a dialog. The field is filled from the view
 * model's callSign stream, and each edit clears any error and enables confirm only for non-empty
 * text. Confirming starts the image animation, shows switcher child 1 and passes the text to
 * UpdateViewModel.setCallSign. The view model's update stream then either dismisses the dialog on
 * Left, or on Right shows a connectivity error, stops the animation and shows child 0 again.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.string
import com.selbenex.pilotkit.common.extension.hideKeyboard
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogUpdateBinding

class UpdateDialog : AbstractDialog(R.layout.dialog_update, true) {
    /**
     * Obtained through viewModels(), so the dialog and its own view model share the callSign and
     * update streams for as long as the dialog exists.
     */
    private val viewModel: UpdateViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(DialogUpdateBinding.bind(view)) {
            callSignText.addTextChangedListener(object : TextWatcher {
                // Only the new length is used: any edit that leaves the field empty disables
                // confirm, and any edit also drops an error set by setResponse.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    onTextChange(this@with, s?.length ?: 0)

                override fun afterTextChanged(state: Editable?) = Unit
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            })
            cancelButton.onClick { dismiss() }
            confirmButton.onClick { onConfirm(this) }
            // setText also fires the watcher above, so the button state follows the filled-in call
            // sign.
            viewModel.callSign.observe(viewLifecycleOwner) { callSignText.setText(it) }
            viewModel.update.observe(viewLifecycleOwner) { setResponse(this, it) }
        }
    }

    private fun onConfirm(binding: DialogUpdateBinding) = with(binding) {
        (confirmImage.drawable as? Animatable)?.start()
        callSignText.hideKeyboard()
        // setResponse resets this to child 0 only on Right, because Left closes the dialog.
        confirmSwitcher.displayedChild = 1
        viewModel.setCallSign(callSignText.string)
    }

    private fun onTextChange(binding: DialogUpdateBinding, length: Int) = with(binding) {
        callSignText.error = null
        confirmButton.isEnabled = length > 0
    }

    private fun setResponse(binding: DialogUpdateBinding, response: Either<Unit, Unit>) = with(binding) {
        when (response) {
            is Either.Left -> dismiss()
            is Either.Right -> {
                // The error is set after the animation was started, so it stays until the next
                // edit, which clears it in onTextChange.
                callSignText.error = getText(com.selbenex.pilotkit.R.string.common_connectivity)
                (confirmImage.drawable as? Animatable)?.stop()
                confirmSwitcher.displayedChild = 0
            }
        }
    }
}
