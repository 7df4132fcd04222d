/*
 * Fills an alert row that has an action button, showing the button label, message, relative time
 * and a severity colour, and sends button taps to the bound alert's action callback.
 */
package com.selbenex.pilotshell.ui.alert

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotshell.databinding.ItemAlertActionBinding

class ActionViewHolder(private val binding: ItemAlertActionBinding) : AlertViewHolder(binding) {

    /**
     * Set once per holder, the listener reads the bound alert at tap time, so it follows rebinds;
     * a missing alert or action makes the tap do nothing.
     */
    init {
        binding.actionButton.onClick {
            alert?.action?.onClick?.invoke()
        }
    }

    override fun bind(alert: Alert) {
        super.bind(alert)

        binding.actionButton.text = alert.action?.name?.getText(context)
        binding.messageText.text = alert.message.getText(context)
        binding.timeText.text = formatter.then(alert.timestamp)

        when (alert.severity) {
            Alert.Severity.Critical -> binding.severityView.setBackgroundResource(R.color.red_100)
            Alert.Severity.Warning -> binding.severityView.setBackgroundResource(R.color.yellow_100)
            // Info clears the background so a recycled row keeps no colour from its previous
            // alert.
            Alert.Severity.Info -> binding.severityView.background = null
        }
    }
}
