/*
 * Collects an ID and password and asks EnterViewModel to enter dock mode with them. Editing a
 * field toggles the continue button and clears any shown error. Pressing continue swaps in an
 * animated progress view and sends the request. The observed result either dismisses the dialog or
 * restores the button and shows the error.
 */
package com.selbenex.pilotshell.ui.dsr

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
import com.selbenex.pilotshell.databinding.DialogEnterBinding

class EnterDialog : AbstractDialog(R.layout.dialog_enter, false) {
    private val viewModel: EnterViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = DialogEnterBinding.bind(view)

        binding.cancelButton.onClick { dismiss() }

        // Each watcher passes only its own field's text, so the button's enabled state follows
        // whichever field changed last.
        binding.idText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) =
                setContinueEnabled(binding, text)
        })

        binding.passwordText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) =
                setContinueEnabled(binding, text)
        })

        binding.continueButton.onClick { onContinue(binding) }

        viewModel.enter.observe(viewLifecycleOwner) { binding.setResponse(it) }
    }

    private fun onContinue(binding: DialogEnterBinding) {
        (binding.continueImage.drawable as? Animatable)?.start()

        // Shows the switcher's second child while the request runs; setResponse switches back to
        // child 0 only on error.
        binding.continueSwitcher.displayedChild = 1
        binding.passwordText.hideKeyboard()

        val id = binding.idText.string
        val password = binding.passwordText.string

        viewModel.enter(id, password)
    }

    private fun setContinueEnabled(binding: DialogEnterBinding, text: CharSequence?) {
        // Null or blank input, such as spaces only, keeps the button disabled.
        binding.continueButton.isEnabled = !text.isNullOrBlank()
        // Any earlier failure message is cleared as soon as the user edits either field.
        binding.errorText.text = null
    }

    /**
     * Right holds the failure text, so the animation stops, the button comes back and the message
     * is shown; Left(Unit) means success and closes the dialog.
     */
    private fun DialogEnterBinding.setResponse(response: Either<Unit, String>) {
        if (response is Either.Right) {
            (continueImage.drawable as? Animatable)?.stop()

            continueSwitcher.displayedChild = 0
            errorText.setText(response.right)
        } else {
            dismiss()
        }
    }
}
