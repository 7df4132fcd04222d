/*
 * Serializes any FlightPlanAction by delegating to a per-subtype adapter: writing branches on the
 * runtime class, while reading scans a peeked copy of the object for "type" and then hands the
 * untouched reader to the matching adapter. The six delegate adapters are lateinit and must be
 * assigned before either method runs.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer
import java.nio.charset.Charset
import java.security.InvalidParameterException

class FlightPlanActionAdapter {
    /**
     * An unassigned delegate throws UninitializedPropertyAccessException on first use.
     */
    lateinit var waypointAdapter: JsonAdapter<FlightPlanWaypoint>
    lateinit var orbitAdapter: JsonAdapter<FlightPlanOrbit>
    /**
     * Unlike the others this is the concrete FlightPlanSurveyAdapter, whose toJson writes into the
     * writer itself and whose fromJson returns a non-null value.
     */
    lateinit var surveyAdapter: FlightPlanSurveyAdapter
    lateinit var sectorSearchAdapter: JsonAdapter<FlightPlanSectorSearch>
    lateinit var lineSearchAdapter: JsonAdapter<FlightPlanLineSearch>
    lateinit var parallelSearchAdapter: JsonAdapter<FlightPlanParallelSearch>

    @ToJson
    fun toJson(writer: JsonWriter, action: FlightPlanAction) {
        // Surveys are written straight into the writer, so they bypass the string-and-buffer path
        // below.
        if (action is FlightPlanSurvey) {
            surveyAdapter.toJson(writer, action)
            return
        }

        val buffer = Buffer()

        // Other subtypes are first rendered to a JSON string by their adapter; an unknown subtype
        // throws before anything is written.
        buffer.writeString(when (action) {
            is FlightPlanWaypoint -> waypointAdapter.toJson(action)
            is FlightPlanOrbit -> orbitAdapter.toJson(action)
            is FlightPlanSectorSearch -> sectorSearchAdapter.toJson(action)
            is FlightPlanLineSearch -> lineSearchAdapter.toJson(action)
            is FlightPlanParallelSearch -> parallelSearchAdapter.toJson(action)
            else -> throw InvalidParameterException("Cannot parse the given action to JSON")
        }, Charset.defaultCharset())

        // JsonWriter.value(BufferedSource) copies the buffered bytes verbatim as one raw JSON
        // value, so the object is embedded as JSON rather than as a quoted string.
        writer.value(buffer)
    }

    @FromJson
    fun fromJson(reader: JsonReader): FlightPlanAction {
        // Look ahead for the "type" field without consuming the original reader
        val peekJsonReader = reader.peekJson()
        peekJsonReader.beginObject()
        var typeString: String? = null
        // The scan covers every key, skipping the other values, so "type" may sit anywhere in the
        // object.
        while (peekJsonReader.hasNext()) {
            when (peekJsonReader.nextName()) {
                "type" -> typeString = peekJsonReader.nextString()
                else -> peekJsonReader.skipValue()
            }
        }
        peekJsonReader.endObject()
        if (typeString == null) {
            throw InvalidParameterException("Could not determine the type for this flight action")
        }
        val type = FlightActionType.from(typeString)

        return when (type) {
            FlightActionType.Waypoint -> waypointAdapter.fromJson(reader)!!
            FlightActionType.Orbit -> orbitAdapter.fromJson(reader)!!
            FlightActionType.Survey -> surveyAdapter.fromJson(reader)
            FlightActionType.SectorSearch -> sectorSearchAdapter.fromJson(reader)!!
            FlightActionType.LineSearch -> lineSearchAdapter.fromJson(reader)!!
            FlightActionType.ParallelSearch -> parallelSearchAdapter.fromJson(reader)!!
            else -> throw InvalidParameterException("Could not parse the given flight action")
        }
    }
}
