/*
 * Severity codes run 0 to 3; Unknown is 4 though declared first.
 */
package com.selbenex.pilotkit.model.device

enum class ThermalState(val value: Int) {
    Unknown(4),
    Normal(0),
    Marginal(1),
    Serious(2),
    Catastrophic(3)
}
