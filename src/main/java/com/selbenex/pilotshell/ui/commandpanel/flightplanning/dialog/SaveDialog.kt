/*
 * Shows a dialog that asks for a name and a cloud option, then saves them through SaveViewModel.
 * The confirm button and the keyboard's Done action both go through onConfirm. onConfirm starts
 * the confirm animation, switches to the busy view and calls viewModel.save. The save LiveData
 * then reaches setResponse, which either dismisses the dialog or restores the confirm view and
 * shows the returned error under the name field.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.string
import com.selbenex.pilotkit.common.extension.hideKeyboard
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogSaveBinding

class SaveDialog: AbstractDialog(R.layout.dialog_save, true) {

    // View models

    private val viewModel by viewModels<SaveViewModel>()

    // Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is kept so the save observer below can update these same views.
        val binding = DialogSaveBinding.bind(view).apply {
            cancelButton.onClick { dismiss() }
            confirmButton.onClick { onConfirm(this) }
            // The text watcher is added after this prefill, so the prefilled name does not pass
            // through onTextChange.
            nameText.setText(arguments?.getString("name"))
            nameText.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // A null sequence counts as length 0, which disables confirm.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { onTextChange(this@apply, s?.length ?: 0) }
                override fun afterTextChanged(s: Editable?) {}
            })
            nameText.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        // The Done key follows the same rule as the button, so an empty name is
                        // never submitted this way.
                        if (confirmButton.isEnabled)
                            onConfirm(this@apply)
                        // Returning true consumes Done; every other action returns false and keeps
                        // its default handling.
                        return@setOnEditorActionListener true
                    }
                }
                false
            }
        }

        // Observers

        viewModel.save.observe(viewLifecycleOwner) { setResponse(binding, it) }
    }

    // Events

    private fun onConfirm(binding: DialogSaveBinding) {
        (binding.confirmImage.drawable as? Animatable)?.start()
        // Child 1 is the busy view; setResponse switches back to child 0 on failure.
        binding.confirmSwitcher.displayedChild = 1
        binding.nameText.hideKeyboard()
        viewModel.save(binding.cloudCheckBox.isChecked, binding.nameText.string)
    }

    private fun onTextChange(binding: DialogSaveBinding, length: Int) {
        // Clearing the field to "" disables confirm and typing one character enables it; any shown
        // save error is cleared on each edit.
        binding.confirmButton.isEnabled = length > 0
        binding.nameLayout.error = null
    }

    // Setters

    private fun setResponse(binding: DialogSaveBinding, response: Either<Unit, String>) {
        // Left (Unit) means the save succeeded; Right carries the error message to display.
        when (response) {
            is Either.Left -> dismiss()
            is Either.Right -> {
                (binding.confirmImage.drawable as? Animatable)?.stop()
                binding.confirmSwitcher.displayedChild = 0
                binding.nameLayout.error = response.right
            }
        }
    }

}
