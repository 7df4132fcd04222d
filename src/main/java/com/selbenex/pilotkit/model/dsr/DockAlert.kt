/*
 * Holds one dock alert, made of its message, severity, timestamp and id.
 */
package com.selbenex.pilotkit.model.dsr

data class DockAlert(
    val message: String,
    val severity: Int,
    val timestamp: Double,
    val id: String
)
