/*
 * Inflates two toggle buttons into this layout and keeps one checked and the other unchecked,
 * starting from XML attributes that default to auto checked. Clicking either button checks it and
 * unchecks the other, and clicking elsewhere on the layout swaps them.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ToggleButton
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick

class ExposureModeButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.exposure_mode_button, this, true)

    val autoBtn: ToggleButton = rootView.findViewById(R.id.autoButton)
    val manualBtn: ToggleButton = rootView.findViewById(R.id.manualButton)

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.ExposureModeButton, 0, 0)
                .apply {
                    autoBtn.isChecked = getBoolean(R.styleable.ExposureModeButton_isAutoSelected, true)
                    // The two attributes are read independently, so XML can leave both checked or
                    // neither checked until the first click.
                    manualBtn.isChecked = getBoolean(R.styleable.ExposureModeButton_isManualSelected, false)
                    recycle()
                }

        // inflate with attachToRoot true returns this layout itself, so this handler covers clicks
        // on the layout outside the buttons.
        rootView.onClick {
            if (autoBtn.isChecked) {
                autoBtn.isChecked = false
                manualBtn.isChecked = true
            } else {
                autoBtn.isChecked = true
                manualBtn.isChecked = false
            }
        }
        // The handler forces the clicked button to checked whatever its previous state, so
        // clicking an already checked button keeps it checked.
        autoBtn.onClick {
            autoBtn.isChecked = true
            manualBtn.isChecked = false
        }
        manualBtn.onClick {
            manualBtn.isChecked = true
            autoBtn.isChecked = false
        }
    }
}
