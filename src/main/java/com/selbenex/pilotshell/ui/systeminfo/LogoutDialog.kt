/*
 * Logout confirmation dialog. The title holds the pilot's name in bold, the action button runs the
 * view model's logout and then dismisses, and cancel only dismisses. The title is rebuilt on every
 * emission of the view model's name, observed with the view lifecycle so updates stop with the
 * view.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot1Binding
import com.selbenex.pilotkit.ui.AbstractDialog

class LogoutDialog : AbstractDialog(R.layout.dialog_pilot_1, true) {

   private val viewModel : LogoutViewModel by viewModels()

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      val binding = DialogPilot1Binding.bind(view)
      binding.actionButton.text = getText(R.string.common_logout)
      binding.actionButton.onClick { onLogout() }
      binding.cancelButton.onClick { dismiss() }
      viewModel.name.observe(viewLifecycleOwner) {
         setName(binding, it)
      }
   }

   private fun setName(binding: DialogPilot1Binding, name: String) {
      binding.titleText.text = SpannableStringBuilder(
            getText(com.selbenex.pilotshell.R.string.pilot_logout)
            ).apply {
                  // start marks where the name begins so only the name is bold. For a 10-character
                  // prompt and the name "Ana", the span covers 10 to 13, and the exclusive end
                  // keeps the '?' appended at 13 plain.
                  val start = length
                  append(name)
                  setSpan(StyleSpan(Typeface.BOLD),
                        start,
                        length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                  )
                  append('?')
            }
   }

   internal fun onLogout() {
      viewModel.logout()
      dismiss()
   }

}
