/*
 * Writes a FlightPlan as one JSON object with a fixed key order and reads it back in any key
 * order. toJson sends each field through write overloads inherited from PilotKitJsonUtilities,
 * reusing one Buffer for the nested values; fromJson fills local variables seeded with defaults,
 * skips unknown keys, then builds the FlightPlan in a single constructor call. Actions go out
 * through PilotKitJsonUtilities.actionListAdapter but come back element by element through
 * actionAdapter.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.Location
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer
import java.util.Date

class FlightPlanAdapter : PilotKitJsonUtilities {
    private companion object {
        /**
         * These strings are the wire format, so renaming one breaks reading of existing JSON;
         * homeLocation travels as "homePosition" and launchLocation as "launchPosition".
         */
        const val KeyActions = "actions"
        const val KeyCreatedAt = "createdAt"
        const val KeyCreatedBy = "createdBy"
        const val KeyDistance = "distance"
        const val KeyDrone = "drone"
        const val KeyFlightTime = "flightTime"
        const val KeyHomeLocation = "homePosition"
        /**
         * Both "id" and "_id" are accepted on read and fill the same variable, so when both appear
         * the later one in the object wins.
         */
        const val KeyId = "id"
        const val KeyIdLegacy = "_id"
        const val KeyLaunchLocation = "launchPosition"
        const val KeyName = "name"
        const val KeyRevLegacy = "_rev"
        const val KeySource = "source"
        const val KeySyncPending = "syncPending"
        const val KeyUpdatedAt = "updatedAt"
        const val KeyUploaded = "uploaded"
        const val KeyUserSaved = "userSaved"
    }

    @ToJson
    fun toJson(writer: JsonWriter, plan: FlightPlan) {
        val buffer = Buffer()
        writer.beginObject()

        write(KeyActions, buffer, writer, PilotKitJsonUtilities.actionListAdapter, plan.actions)
        write(KeyCreatedAt, writer, plan.createdAt)
        write(KeyCreatedBy, writer, plan.createdBy)
        write(KeyDistance, writer, plan.distance)
        write(KeyDrone, buffer, writer, plan.drone)
        write(KeyFlightTime, writer, plan.flightTime)
        write(KeyHomeLocation, buffer, writer, plan.homeLocation)
        // The id is written only under the legacy "_id" key, and the revision only under "_rev".
        write(KeyIdLegacy, writer, plan.id)
        write(KeyRevLegacy, writer, plan.revId)
        write(KeyName, writer, plan.name)
        write(KeyLaunchLocation, buffer, writer, plan.launchLocation)
        write(KeySource, writer, plan.source)
        write(KeySyncPending, writer, plan.syncPending)
        write(KeyUpdatedAt, writer, plan.updatedAt)
        write(KeyUploaded, writer, plan.uploaded)
        write(KeyUserSaved, writer, plan.userSaved)

        writer.endObject()
    }

    @FromJson
    fun fromJson(reader: JsonReader): FlightPlan {
        var actions: List<FlightPlanAction> = emptyList()
        // createdAt defaults to the parse time and keeps it when the key is missing or readDate
        // yields null.
        var createdAt: Date = Date()
        var createdBy: String? = null
        var distance: Float? = null
        var drone: FlightPlanDrone? = null
        var flightTime: Float? = null
        var homeLocation: Location? = null
        var id: String? = null
        var revId: String? = null
        var launchLocation: Location? = null
        // A missing "name" key leaves "Flight Plan", while a present key whose value reads as null
        // gives an empty string.
        var name = "Flight Plan"
        var source: String? = null
        var syncPending: Boolean? = null
        var uploaded: Boolean? = null
        var userSaved: Boolean? = null
        var updatedAt: Date? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Any key not listed is skipped with skipValue, so extra fields do not stop parsing.
            when (reader.nextName()) {
                KeyActions -> actions = extractActions(reader)
                KeyCreatedAt -> createdAt = readDate(reader) ?: createdAt
                KeyCreatedBy -> createdBy = readString(reader)
                KeyDistance -> distance = readFloat(reader)
                KeyDrone -> drone = read(FlightPlanDrone::class.java, reader)
                KeyFlightTime -> flightTime = readFloat(reader)
                KeyHomeLocation -> homeLocation = readLocation(reader)
                KeyId -> id = readString(reader)
                KeyIdLegacy -> id = readString(reader)
                KeyLaunchLocation -> launchLocation = readLocation(reader)
                KeyName -> name = readString(reader) ?: ""
                KeyRevLegacy -> revId = readString(reader)
                KeySource -> source = readString(reader)
                KeySyncPending -> syncPending = readBoolean(reader)
                KeyUpdatedAt -> updatedAt = readDate(reader)
                KeyUploaded -> uploaded = readBoolean(reader)
                KeyUserSaved -> userSaved = readBoolean(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // A missing or null createdBy becomes an empty string; the remaining nullable fields stay
        // null when absent.
        return FlightPlan(
            actions = actions,
            createdAt = createdAt,
            createdBy = createdBy ?: "",
            distance = distance,
            drone = drone,
            flightTime = flightTime,
            homeLocation = homeLocation,
            id = id,
            revId = revId,
            launchLocation = launchLocation,
            name = name,
            source = source,
            syncPending = syncPending,
            uploaded = uploaded,
            userSaved = userSaved,
            updatedAt = updatedAt)
    }

    /**
     * Reads the actions array one element at a time with the shared action adapter; an element for
     * which it returns null is dropped, so three JSON elements with one null result give a
     * two-item list.
     */
    private fun extractActions(reader: JsonReader): List<FlightPlanAction> {
        var actions: MutableList<FlightPlanAction> = mutableListOf()

        reader.beginArray()
        while (reader.hasNext()) {
            PilotKitJsonUtilities.actionAdapter.fromJson(reader)?.let { actions.add(it) }
        }
        reader.endArray()

        return actions
    }
}
