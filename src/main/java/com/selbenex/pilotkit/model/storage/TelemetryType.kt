/*
 * Chooses between condensed and standard telemetry presentation.
 */
package com.selbenex.pilotkit.model.storage

enum class TelemetryType {
    Condensed, Standard
}
