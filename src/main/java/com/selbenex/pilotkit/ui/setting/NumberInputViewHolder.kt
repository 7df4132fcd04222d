/*
 * Shows one numeric setting as a label and an editable text field, and writes each parsed edit
 * back into the node held as current. bind sets the label and the text, rebind refreshes the text
 * only while the field is unfocused, and losing focus redraws the field from current. Every text
 * update goes through setTextQuietly, which stores the active watcher in textWatcher so the next
 * update can hand it back to updateQuietlyUsing.
 */
package com.selbenex.pilotkit.ui.setting

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.setTextPreservingSelection
import com.selbenex.pilotkit.common.extension.updateQuietlyUsing
import com.selbenex.pilotkit.databinding.ItemSettingNumberBinding
import com.selbenex.pilotkit.model.setting.type.NumberInputSettingNode
import com.selbenex.pilotkit.model.setting.type.NumberType
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.ui.AbstractViewHolder
import com.selbenex.pilotkit.common.extension.startDrawable

class NumberInputViewHolder(
    private val binding: ItemSettingNumberBinding,
) : AbstractViewHolder<NumberInputSettingNode<*>>(binding) {

    /**
     * Watcher set up by the latest setTextQuietly call; null until the first bind.
     */
    private var textWatcher: TextWatcher? = null

    init {
        // When the user leaves the field, the text is redrawn from current, so input that parsed
        // to null or was rejected gives way to the node's present value.
        binding.numberInputText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                setTextQuietly(current)
            }
        }
    }

    override fun bind(value: NumberInputSettingNode<*>) {
        super.bind(value)
        binding.nameText.startDrawable = (value.name as? IconResource)?.getIcon(context)
        binding.nameText.text = value.name.getText(context)
        binding.nameText.jumpDrawablesToCurrentState()
        setTextQuietly(value)
    }

    override fun rebind(value: NumberInputSettingNode<*>) {
        super.rebind(value)
        // Skipped while focused so that an incoming value does not overwrite what the user is
        // typing.
        if (!binding.numberInputText.hasFocus()) {
            setTextQuietly(value)
        }
    }

    private fun setTextQuietly(value: NumberInputSettingNode<*>) {
        textWatcher = binding.numberInputText.updateQuietlyUsing(textWatcher) {
            setTextPreservingSelection(value)
            // The keyboard flags follow the node type: only Decimal allows both a minus sign and a
            // decimal point.
            inputType = when (value.type) {
                NumberType.Decimal -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                NumberType.UnsignedDecimal -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                NumberType.UnsignedInteger -> InputType.TYPE_CLASS_NUMBER
                NumberType.SignedInteger -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    // Nothing to do.
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Nothing to do.
                }

                // The branch is picked by the type of the node captured at setup, but the result
                // goes to current; the casts hold only if each node's type matches its generic
                // number type.
                override fun afterTextChanged(s: Editable?) {
                    when (value.type) {
                        NumberType.Decimal -> {
                            (current as NumberInputSettingNode<Double>)
                                .apply(s?.toString()?.toDoubleOrNull())
                        }

                        // Text that does not parse, or is not above zero, is passed on as null:
                        // "-2" and "0" both give null, while "1.5" gives 1.5.
                        NumberType.UnsignedDecimal -> {
                            (current as NumberInputSettingNode<Double>)
                                .apply(
                                    s?.toString()
                                        ?.toDoubleOrNull()
                                        ?.takeIf { number -> number > 0 }
                                )
                        }

                        // Here zero is kept: "0" gives 0, and "-3" gives null.
                        NumberType.UnsignedInteger -> {
                            (current as NumberInputSettingNode<Int>)
                                .apply(
                                    s?.toString()
                                        ?.toIntOrNull()
                                        ?.takeIf { number -> number >= 0 }
                                )
                        }

                        NumberType.SignedInteger -> {
                            (current as NumberInputSettingNode<Int>)
                                .apply(s?.toString()?.toIntOrNull())
                        }
                    }
                }
            }
            addTextChangedListener(watcher)
            // Returned so that the value stored in textWatcher is this new watcher.
            watcher
        }
    }
}
