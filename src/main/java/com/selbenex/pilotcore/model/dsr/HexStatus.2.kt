package com.selbenex.pilotcore.model.dsr

import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.dsr.DockAlert
import com.squareup.moshi.JsonClass

/**
 * Property names double as JSON keys, so renaming one changes the wire format.
 */
@JsonClass(generateAdapter = true)
class HexStatus(
  val status: Status,
  val firmware_version: List<FirmwareVersion>,
  val warn_message: String,
  val error_message: String
) {

  /**
   * location is the only nullable property.
   */
  class Status(
    val door: String,
    val lights: String,
    val internal_temperature_celcius: Float,
    val location: List<Double>?,
    val serial: String)

  class FirmwareVersion(
    val name: String,
    val version: String)

}


// Expects at least two ':' separators, with a number after the last one.
fun String.toDockAlert(severity: Alert.Severity): DockAlert? {
  // For example, "T:a b:40" gives key "a b:40", value 40.0 and placeholder "40.0". With fewer than
  // two colons the result is null.
  val firstColon = indexOf(':')
  val lastColon = lastIndexOf(':')
  if (firstColon == -1 || firstColon == lastColon) return null
  val value = substring(lastColon + 1).toDoubleOrNull() ?: return null
  val key = substring(firstColon + 1, length).replace(Regex("\\s+"), " ").trim()

  return DockAlert(
      key = key,
      severity = severity.ordinal,
      value = value,
      placeholder = value.toString()
  )
}
