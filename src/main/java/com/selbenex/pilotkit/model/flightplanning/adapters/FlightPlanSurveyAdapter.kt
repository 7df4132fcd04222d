/*
 * Converts FlightPlanSurvey to and from JSON for Moshi through its @ToJson and @FromJson hooks.
 * toJson writes one object field by field with the write helpers from PilotKitJsonUtilities,
 * handing a shared okio Buffer to the overloads that write locations, lists, the stop point and
 * the terrain flag. fromJson reads keys in any order into local variables that hold defaults,
 * skips unknown keys, then builds the survey from positional arguments. Both directions use the
 * key constants in the private companion object, so renaming a constant changes the JSON format
 * for reading and writing at once.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer
import java.util.UUID

/**
 * The read and write helpers called without a qualifier come from PilotKitJsonUtilities, which
 * this adapter implements.
 */
class FlightPlanSurveyAdapter : PilotKitJsonUtilities {

    @ToJson
    fun toJson(writer: JsonWriter, survey: FlightPlanSurvey) {
        // One Buffer is made per call and passed to every write overload that takes one. Because
        // it is local, separate toJson calls never share it.
        val buffer = Buffer()
        writer.beginObject()
        write(KeyAltitude, writer, survey.altitude)
        // The enum's toString is the stored value, and fromJson parses it back with
        // FlightActionEndAction.from, so toString and from must stay in step for a round trip.
        write(KeyEndAction, writer, "${survey.endAction}")
        // The id and rev go under the underscore keys "_id" and "_rev", and fromJson reads them
        // back from those same keys.
        write(KeyIdLegacy, writer, survey.id)
        write(KeyRevLegacy, writer, survey.rev)
        write(KeyName, writer, survey.name)
        write(KeySpeed, writer, survey.speed)
        // A missing capture interval gives null here through the safe call. Otherwise its toString
        // text must be accepted by FlightActionCaptureInterval.from when read back.
        write(KeyCaptureInterval, writer, survey.captureInterval?.toString())
        write(KeyCapturePoints, buffer, writer, survey.capturePoints)
        write(KeyEndLocation, buffer, writer, survey.endLocation)
        write(KeyFlightPath, buffer, writer, survey.flightPath)
        write(KeyFrontOverlapPercent, writer, survey.frontOverlapPercent)
        write(KeyGimbalAngle, writer, survey.gimbalAngle)
        write(KeyGsd, writer, survey.gsd)
        write(KeyHasPerpendicular, writer, survey.hasPerpendicular)
        write(KeyHorizontalDistance, writer, survey.horizontalDistance)
        write(KeyMapPreset, writer, survey.mapPreset?.toString())
        write(KeyPolygon, buffer, writer, survey.polygon)
        // segmentCapturePoints is a list of lists, so it needs the nested-list writer rather than
        // the plain list overload.
        writeNestedList(KeySegmentCapturePoints, buffer, writer, survey.segmentCapturePoints)
        write(KeySideOverlapPercent, writer, survey.sideOverlapPercent)
        write(KeyStartLocation, buffer, writer, survey.startLocation)
        write(KeyType, writer, survey.type.toString())
        write(KeyVerticalDistance, writer, survey.verticalDistance)
        write(KeyAngle, writer, survey.angle)
        write(KeyUserAngle, writer, survey.userAngle)
        write(KeyAllowAngleChange, writer, survey.allowAngleChange)
        write(KeyEstimatedTime, writer, survey.estimatedTime)
        write(KeyDistance, writer, survey.distance)
        write(KeyHasUserAngle, writer, survey.hasUserAngle)
        write(KeyTakePhotos, writer, survey.takePhotos)
        write(KeyStopPoint, buffer, writer, survey.stopPoint)
        write(KeyTerrainFollowEnabled, buffer, writer, survey.terrainFollowEnabled)
        writer.endObject()
    }

    @FromJson
    fun fromJson(reader: JsonReader): FlightPlanSurvey {
        var altitude: Float? = null
        // When the key is absent, the end action falls back to NextPlanItem.
        var endAction: FlightActionEndAction = FlightActionEndAction.NextPlanItem
        var id: String? = null
        var rev: String? = null
        // The name starts as "" and keeps that value when the key is missing or when readString
        // returns null, as in {"name": null}.
        var name = ""
        var speed: Float? = null
        var gsd: Float? = null
        var endLocation: Location? = null
        var frontOverlapPercent: Int? = null
        var sideOverlapPercent: Int? = null
        var gimbalAngle: Int? = null
        var hasPerpendicular: Boolean? = null
        var horizontalDistance: Float? = null
        var captureInterval: FlightActionCaptureInterval? = null
        var mapPreset: FlightActionMapPreset? = null
        // The list fields start empty, so an absent key yields an empty list. A present key takes
        // whatever readLocationList returns, and the nullable type allows that to be null.
        var polygon: List<Location>? = emptyList()
        var startLocation: Location? = null
        var verticalDistance: Float? = null
        var flightPath: List<Location>? = emptyList()
        var capturePoints: List<Location>? = emptyList()
        var segmentCapturePoints: List<List<Location>>? = emptyList()
        // The angle is a plain Float. A missing key or a null read both leave it at 0f.
        var angle = 0f
        var userAngle: Float? = null
        var allowAngleChange: Boolean? = null
        var estimatedTime: Float? = null
        var distance: Float? = null
        var hasUserAngle: Boolean? = null
        var takePhotos: Boolean? = null
        var stopPoint: StopPoint? = null
        // Terrain following is off unless the JSON turns it on.
        var terrainFollowEnabled = false

        // The object must be opened before the names can be read, and it is closed again only
        // after hasNext reports no more names.
        reader.beginObject()

        // Keys may arrive in any order. A repeated key overwrites the earlier value, so the last
        // one wins.
        while (reader.hasNext()) {
            when (reader.nextName()) {
                KeyAltitude -> altitude = readFloat(reader)
                // If readString returns null, the !! throws NullPointerException and the whole
                // parse fails. A present endAction key therefore needs a non-null string.
                KeyEndAction -> endAction = FlightActionEndAction.from(readString(reader)!!)
                KeyIdLegacy -> id = readString(reader)
                KeyRevLegacy -> rev = readString(reader)
                KeyName -> readString(reader)?.let { name = it }
                KeySpeed -> speed = readFloat(reader)
                KeyGsd -> gsd = readFloat(reader)
                KeyEndLocation -> endLocation = readLocation(reader)
                KeyFrontOverlapPercent -> frontOverlapPercent = readInt(reader)
                KeySideOverlapPercent -> sideOverlapPercent = readInt(reader)
                KeyGimbalAngle -> gimbalAngle = readInt(reader)
                KeyHasPerpendicular -> hasPerpendicular = readBoolean(reader)
                KeyHorizontalDistance -> horizontalDistance = readFloat(reader)
                // As with endAction, a null value under this key makes the !! throw and aborts the
                // parse.
                KeyCaptureInterval -> captureInterval = FlightActionCaptureInterval.from(readString(reader)!!)
                // This line has the same rule: a null map preset string makes the !! throw.
                KeyMapPreset -> mapPreset = FlightActionMapPreset.from(readString(reader)!!)
                KeyPolygon -> polygon = readLocationList(reader)
                KeyStartLocation -> startLocation = readLocation(reader)
                KeyVerticalDistance -> verticalDistance = readFloat(reader)
                KeyFlightPath -> flightPath = readLocationList(reader)
                KeyCapturePoints -> capturePoints = readLocationList(reader)
                KeySegmentCapturePoints -> segmentCapturePoints = readNestedLocationList(reader)
                // A null angle becomes 0f, so {"angle": null} reads as 0f.
                KeyAngle -> angle = readFloat(reader) ?: 0f
                KeyUserAngle -> userAngle = readFloat(reader)
                KeyAllowAngleChange -> allowAngleChange = readBoolean(reader)
                KeyEstimatedTime -> estimatedTime = readFloat(reader)
                KeyDistance -> distance = readFloat(reader)
                KeyHasUserAngle -> hasUserAngle = readBoolean(reader)
                KeyTakePhotos -> takePhotos = readBoolean(reader)
                // The stop point is handed to the shared stopPointAdapter, which consumes its
                // value from this same reader.
                KeyStopPoint -> stopPoint = PilotKitJsonUtilities.stopPointAdapter.fromJson(reader)
                // A null or absent flag reads as false.
                KeyTerrainFollowEnabled -> terrainFollowEnabled = readBoolean(reader) ?: false
                else -> reader.skipValue()
            }
        }

        // endObject succeeds only because the loop has already consumed or skipped every name and
        // value.
        reader.endObject()

        // The arguments are positional, so their order must match the FlightPlanSurvey
        // constructor. segmentCapturePoints comes after takePhotos, not next to capturePoints.
        // Generated ids use a random UUID, so each id-less survey gets its own id.
        return FlightPlanSurvey(
                altitude,
                endAction,
                // Surveys without a stored id get a generated one
                id ?: "survey_action_${UUID.randomUUID()}",
                rev,
                name,
                speed,
                gsd,
                endLocation,
                frontOverlapPercent,
                sideOverlapPercent,
                gimbalAngle,
                hasPerpendicular,
                horizontalDistance,
                captureInterval,
                mapPreset,
                polygon,
                startLocation,
                verticalDistance,
                flightPath,
                capturePoints,
                angle,
                userAngle,
                allowAngleChange,
                estimatedTime,
                distance,
                hasUserAngle,
                takePhotos,
                segmentCapturePoints,
                terrainFollowEnabled,
                stopPoint
        )
    }

    /**
     * These are the JSON field names that both toJson and fromJson use.
     */
    private companion object {
        const val KeyAltitude = "altitude"
        const val KeyEndAction = "endAction"
        const val KeyIdLegacy = "_id"
        const val KeyRevLegacy = "_rev"
        const val KeyName = "name"
        const val KeySpeed = "speed"
        const val KeyGsd = "gsd"
        /**
         * The end location is stored under "endPoint", not under its property name. The start
         * location uses "startPoint" in the same way.
         */
        const val KeyEndLocation = "endPoint"
        const val KeyFrontOverlapPercent = "frontOverlapPercent"
        const val KeySideOverlapPercent = "sideOverlapPercent"
        const val KeyGimbalAngle = "gimbalAngle"
        const val KeyHasPerpendicular = "hasPerpendicular"
        const val KeyHorizontalDistance = "horizontalDistance"
        const val KeyCaptureInterval = "captureInterval"
        const val KeyMapPreset = "mapPreset"
        const val KeyPolygon = "polygon"
        const val KeyStartLocation = "startPoint"
        const val KeyVerticalDistance = "verticalDistance"
        const val KeyFlightPath = "flightPath"
        const val KeyCapturePoints = "capturePoints"
        const val KeySegmentCapturePoints = "segmentCapturePoints"
        const val KeyAngle = "angle"
        const val KeyUserAngle = "userAngle"
        const val KeyAllowAngleChange = "allowAngleChange"
        const val KeyEstimatedTime = "estimatedTime"
        const val KeyDistance = "distance"
        const val KeyHasUserAngle = "hasUserAngle"
        const val KeyTakePhotos = "takePhotos"
        const val KeyStopPoint = "stopPoint"
        const val KeyTerrainFollowEnabled = "terrainFollowEnabled"
        /**
         * This key is written by toJson but has no branch in fromJson, so on reading it goes to
         * skipValue.
         */
        const val KeyType = "type"
    }

}
