package com.selbenex.pilotkit.model.sensor.camera

/**
 * Sent with a mode 2 request: the DSR session that asks for telemetry.
 */
data class DsrSessionDescription(val sessionId: String)
