/*
 * Holds one ADS-B aircraft report in a flat, JSON-serializable form whose relativeDirection is
 * named heading in JSON; a secondary constructor flattens an AdsbInfo.Aircraft into it.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import org.threeten.bp.OffsetDateTime

@JsonClass(generateAdapter = true)
data class DsrAdsbInfo(
    val icao: String,
    val level: Int,
    val lat: Double,
    val lng: Double,
    val alt: Int,
    @Json(name = "heading") val relativeDirection: Float,
    val distance: Int,
    val vertTrend: Int,
    val timestampUtcMs: Long
) {
    /**
     * A null warning level, direction or height trend becomes 0, which is also the ordinal of an
     * enum's first constant, and the timestamp is taken when this constructor runs.
     */
    constructor(aircraft: AdsbInfo.Aircraft) : this(
        icao = aircraft.code,
        level = aircraft.warningLevel?.ordinal ?: 0,
        lat = aircraft.location.latitude,
        lng = aircraft.location.longitude,
        alt = aircraft.absoluteAltitude.toInt(),
        relativeDirection = aircraft.relativeDirection?.deg ?: 0f,
        distance = aircraft.distance,
        vertTrend = aircraft.trendsInRelativeHeight?.ordinal ?: 0,
        timestampUtcMs = OffsetDateTime.now().toInstant().toEpochMilli()
    )
}
