/*
 * Collects a password for the account name and serial number that AccessLockerViewModel supplies,
 * then passes the name and password to its unlockAccess. Submitting hides the keyboard, starts the
 * submit image's animation and switches the switcher to its second child. The unlockResponse
 * observer then either shows an error and switches back, or dismisses the dialog. All view access
 * goes through the nullable binding, which exists only between onViewCreated and onDestroyView.
 */
package com.selbenex.dji4system.ui.drone

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.databinding.DialogAccessLockerBinding
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.string
import com.selbenex.pilotkit.common.extension.hideKeyboard
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.onBackPressed

class AccessLockerDialog: AbstractDialog(R.layout.dialog_access_locker, R.dimen.access_width) {

	private val viewModel by viewModels<AccessLockerViewModel>()
	private var viewBinding: DialogAccessLockerBinding? = null

	/**
	 * Resolved once on first access and then kept; it is null when the image's drawable is not
	 * Animatable, so the start and stop calls do nothing.
	 */
	private val submitAnimation: Animatable? by lazy {
		viewBinding?.submitImage?.drawable as? Animatable
	}

	private fun onSubmit() {
		val binding = viewBinding ?: return
		binding.passwordText.hideKeyboard()

		submitAnimation?.start()
		// Child 1 replaces the submit control until setErrorText puts back child 0.
		binding.submitSwitcher.displayedChild = 1

		viewModel.unlockAccess(binding.nameText.string, binding.passwordText.string)
	}

	private fun onTextChange(length: Int) {
		val binding = viewBinding ?: return
		// Any edit clears the previous error, and an empty password keeps submit disabled.
		binding.passwordLayout.error = null
		binding.submitButton.isEnabled = length > 0
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val binding = DialogAccessLockerBinding.bind(view)
		viewBinding = binding

		binding.cancelButton.onClick { dismiss() }
		binding.passwordText.addTextChangedListener(object : TextWatcher {
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
				onTextChange(text?.length ?: 0)
			}

			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun afterTextChanged(text: Editable?) {}
		})
		// Returning true consumes the Done action so it is not handled further.
		binding.passwordText.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE) { onSubmit(); true } else false
		}
		binding.submitButton.onClick { onSubmit() }

		viewModel.accountName.observe(viewLifecycleOwner) { binding.nameText.text = it }
		viewModel.serialNumber.observe(viewLifecycleOwner) { binding.serialText.text = it }
		viewModel.unlockResponse.observe(viewLifecycleOwner, ::setErrorText)

		// Back is routed to the view model's navigation rather than dismissing here.
		view.onBackPressed(viewLifecycleOwner) { viewModel.navigateBack() }
	}

	override fun onDestroyView() {
		// Cleared before super so that late callbacks see null and return early.
		viewBinding = null
		super.onDestroyView()
	}

	private fun setErrorText(response: Either<Unit, Unit>) {
		val binding = viewBinding ?: return
		// Here Right carries a failed unlock and Left a successful one.
		if (response is Either.Right) {
			binding.passwordLayout.error = getString(R.string.access_error)
			submitAnimation?.stop()
			binding.submitSwitcher.displayedChild = 0
		} else dismiss()
	}
}
