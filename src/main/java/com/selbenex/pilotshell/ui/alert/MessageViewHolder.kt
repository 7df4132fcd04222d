/*
 * Binds an alert message row by running the base holder's binding first, then setting the message,
 * the formatted timestamp and a severity colour.
 */
package com.selbenex.pilotshell.ui.alert

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotshell.databinding.ItemAlertMessageBinding

class MessageViewHolder(
    private val binding: ItemAlertMessageBinding
) : AlertViewHolder(binding) {

    override fun bind(alert: Alert) {
        super.bind(alert)
        binding.messageText.text = alert.message.getText(context)
        binding.timeText.text = formatter.then(alert.timestamp)
        when (alert.severity) {
            Alert.Severity.Critical -> binding.severityView.setBackgroundResource(R.color.red_100)
            Alert.Severity.Warning -> binding.severityView.setBackgroundResource(R.color.yellow_100)
            // Info clears the background instead of setting a colour, so a view last bound to a
            // critical or warning alert does not keep that colour.
            Alert.Severity.Info -> binding.severityView.background = null
        }
    }
}
