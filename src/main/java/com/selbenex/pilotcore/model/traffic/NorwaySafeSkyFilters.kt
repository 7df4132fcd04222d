/*
 * Decides whether a SafeSky UAV beacon should be hidden because it is advisory or belongs to one
 * of the connected aircraft. A beacon matches when its remarks or call sign equals a connected
 * serial, or when its trimmed id is contained in an ops id.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.api.SafeSkyApi
import com.selbenex.pilotkit.common.Optional

// Shorter trimmed ids are not trusted as a match
private const val GUID_CONFIDENCE_THRESHOLD = 10

fun isMyNorwaySafeSkyId(myOpsId: String, safeSkyId: String) = trimNorwaySafeSkyOpsId(safeSkyId).let {
    it.length >= GUID_CONFIDENCE_THRESHOLD && myOpsId.contains(other = it, ignoreCase = true)
}

/**
 * Both prefixes are tried in turn, so "PLT-DS-X" and "PLT-X" both trim to "X", and ids without
 * either prefix pass through unchanged.
 */
fun trimNorwaySafeSkyOpsId(safeSkyId: String) = safeSkyId
    .removePrefix("PLT-DS-")
    .removePrefix("PLT-")

fun isFilteredNorwaySafeSkyTraffic(connectedSerialsByOpsId: Map<String, Optional<String?>>, aircraft: SafeSkyApi.Beacon) = aircraft.beaconType == SafeSkyApi.Beacon.Type.UAV && (
                aircraft.transponderType == "ADVISORY" ||
                aircraft.remarks?.let { connectedSerialsByOpsId.containsValue(Optional(it)) } == true ||
                aircraft.callSign?.let { connectedSerialsByOpsId.containsValue(Optional(it)) } == true ||
                connectedSerialsByOpsId.keys.any { isMyNorwaySafeSkyId(it, aircraft.id) }
        )
