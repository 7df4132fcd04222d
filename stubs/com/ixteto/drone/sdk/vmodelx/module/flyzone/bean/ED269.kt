// Stand-in for the drone SDK's ED-269 geographical zone file model (EUROCAE ED-269 JSON, read with Gson by FlyZoneFileUtils).
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

class ED269(
    val title: String = "",
    val description: String? = null,
    val features: List<Feature> = emptyList(),
)

class Feature(
    val identifier: String? = null,
    val country: String? = null,
    val name: String = "",
    val type: String? = null,
    /** "PROHIBITED", "REQ_AUTHORISATION", ... */
    val restriction: String? = null,
    val reason: Any? = null,
    val applicability: List<Applicability> = emptyList(),
    val zoneAuthority: List<ZoneAuthority> = emptyList(),
    val geometry: List<Geometry> = emptyList(),
)

class Applicability(
    val startDateTime: String? = null,
    val endDateTime: String? = null,
    val permanent: String? = null,
    val schedule: List<Schedule>? = null,
)

class Schedule(
    val day: Any? = null,
    val startTime: String? = null,
    val endTime: String? = null,
)

class ZoneAuthority(
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val purpose: String? = null,
)

class Geometry(
    /** "M" for metres, else feet. */
    val uomDimensions: String = "M",
    val upperLimit: Int = 0,
    val lowerLimit: Int = 0,
    val upperVerticalReference: String? = null,
    val lowerVerticalReference: String? = null,
    val horizontalProjection: HorizontalProjection = HorizontalProjection(),
)

class HorizontalProjection(
    val type: String = "",
    /** Polygon rings of [longitude, latitude] points. */
    val coordinates: List<List<List<Double>>>? = null,
    /** [longitude, latitude] of a circle. */
    val center: List<Double>? = null,
    /** Metres. */
    val radius: Int? = null,
)

enum class ProjectionType(val type: String) {
    Polygon("Polygon"),
    Circle("Circle"),
}
