package com.selbenex.pilotcore.model.dsr

import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.dsr.DockAlert
import com.selbenex.pilotkit.model.dsr.DockStatus
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HexStatus(
    val status: Status,
    val firmware_version: List<FirmwareVersion>,
    val warn_message: String,
    val error_message: String
) {
    @JsonClass(generateAdapter = true)
    data class Status(
        val door: String,
        val lights: String,
        val internal_temperature_celcius: Float,
        val location: List<Double>?,
        val serial: String,
    )

    @JsonClass(generateAdapter = true)
    data class FirmwareVersion(
        val name: String,
        val version: String
    )

    /**
     * Returns null rather than a partial status when coordinates are missing. The connected flag
     * only switches modeCode between 4 and 0.
     */
    fun toDockStatus(connected: Boolean, id: String): DockStatus? {
        /**
         * This resolves to the private List<Double> extension below, which in turn calls the
         * imported Pair extension.
         */
        val location = status.location?.toLocation()
        if (location != null) {
            return DockStatus(
                alertMessages = listOf(
                    error_message.toDockAlert(Alert.Severity.Critical),
                    warn_message.toDockAlert(Alert.Severity.Warning),
                ).filterNotNull(),
                coverState = CoverStatus.from(status.door).ordinal,
                dockCamUrl = "https://hexone-$id.hextron.tech",
                firmwareVersion = firmware_version.firstOrNull { it.name == "version" }?.version,
                latitude = location.latitude,
                longitude = location.longitude,
                modeCode = if (connected) 4 else 0,
                serial = status.serial,
                supplementLightState = if (status.lights == "light") 1 else 0,
                temperature = status.internal_temperature_celcius
            )
        } else {
            // Also reached for a null location, which orEmpty prints as an empty list.
            DsLog.e("Unable to parse location ${status.location.orEmpty().joinToString()}")
            return null
        }
    }
    /**
     * Reads the first two elements as latitude and longitude and ignores any further ones; an
     * empty or one-element list gives null.
     */
    private fun List<Double>.toLocation(): Location? {
        val latitude = getOrNull(0)
        val longitude = getOrNull(1)

        return if (latitude != null && longitude != null) {
            Pair<Double, Double>(latitude, longitude).toLocation("Hextronics")
        } else null
    }
}

// Expects at least two ':' separators, with a number after the last one.
fun String.toDockAlert(severity: Alert.Severity): DockAlert? {
    // For example, "T:a b:40" gives key "a b", value 40.0 and placeholder "40.0". With fewer than
    // two colons the result is null.
    val firstColon = indexOf(':')
    val lastColon = lastIndexOf(':')
    if (firstColon == -1 || firstColon == lastColon) return null
    val value = substring(lastColon + 1).toDoubleOrNull() ?: return null
    // Runs of whitespace, including tabs and newlines, collapse to one space before trimming.
    val key = substring(firstColon + 1, lastColon).replace(Regex("\\s+"), " ").trim()

    return DockAlert(
        message = key,
        severity = severity.ordinal,
        timestamp = value,
        id = value.toString()
    )
}
