/*
 * Holds one battery's metadata for JSON through a Moshi-generated adapter; each field defaults to
 * zero or empty.
 */
package com.selbenex.pilotcore.model.log.battery

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BatteryMetadataLog(
  var firmwareVersion: String = "",
  var fullChargeCapacity: Int = 0,
  var index: Int = 0,
  var lifetimeRemaining: Int = 0,
  var numberOfDischarges: Int = 0,
  var serial: String = "",
)
