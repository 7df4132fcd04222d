/*
 * Lists QEP states, each paired with a fixed integer serialValue.
 */
package com.selbenex.pilotkit.model.qep

enum class QepStatus(val serialValue: Int) {
    NotAvailable(0),
    Disabled(1),
    Enabled(2)
}
