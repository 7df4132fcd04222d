package com.selbenex.pilotkit.ui.setting

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.ItemSettingTextfieldBinding
import com.selbenex.pilotkit.model.setting.type.TextFieldSettingNode
import com.selbenex.pilotkit.ui.AbstractViewHolder

/**
 * Binds a text-input setting. The action button and editor action fire only for non-blank input.
 */
class TextFieldViewHolder(private val binding: ItemSettingTextfieldBinding) : AbstractViewHolder<TextFieldSettingNode>(binding) {
    override fun bind(value: TextFieldSettingNode) {
        super.bind(value)

        // This is null when the service is missing, and every keyboard call below is then skipped.
        val imm = itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        // Show the keyboard for the name field
        imm?.showSoftInput(binding.nameText, InputMethodManager.SHOW_IMPLICIT)

        // Setup cancel button
        val cancelButton = binding.cancelButton
        binding.cancelButton.visibility = if (value.allowCancel) View.VISIBLE else View.GONE
        cancelButton.onClick {
            value.cancel()

            imm?.hideSoftInputFromWindow(cancelButton.windowToken, 0)
        }

        // Setup name text
        val nameText = binding.nameText
        // Whitespace-only names count as blank, so the field is emptied and the hint, which may be
        // null, shows instead.
        if (value.name.getText(nameText.context).isBlank()) {
            nameText.setText("")
            nameText.hint = value.hint?.getText(nameText.context)
        } else {
            nameText.setText(value.name.getText(nameText.context))
        }

        // Enable the action button only for non-blank input
        nameText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                binding.actionButton.isEnabled = !charSequence.toString().isBlank()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Any editor action is handled. Returning true on blank input consumes it, so nothing
        // triggers. Returning false lets the default IME action run after triggering.
        nameText.setOnEditorActionListener { _: TextView, _: Int, _: KeyEvent? ->
            if (binding.nameText.text.toString().isNotBlank()) {
                value.trigger(binding.nameText.text.toString())
                false
            } else {
                true
            }
        }

        // Setup action button
        val actionButton = binding.actionButton
        actionButton.text = value.action.getText(actionButton.context)
        // The text was set before the watcher was attached, so the watcher never saw it and the
        // initial state is set here.
        actionButton.isEnabled = value.name.getText(actionButton.context).isNotBlank()
        actionButton.onClick {
            // This goes through current rather than the captured value, and sends the untrimmed
            // text.
            current.trigger(binding.nameText.text.toString())

            imm?.hideSoftInputFromWindow(actionButton.windowToken, 0)
        }
    }
}
