/*
 * Reads a JSON array of objects with altitude and geometry into altitude-banded geofences in two
 * passes. The first pass keeps one altitude and geometry-string pair per object, in array order.
 * The second builds each Geofence with its own altitude as floor and the next entry's altitude as
 * ceiling. For altitudes 0, 50 and 120 the bands are 0..50, 50..120 and 120..Double.MAX_VALUE.
 * Nothing is sorted, so the bands follow array order.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

import com.sytenix.geometry.Geometry
import com.sytenix.geometry.SpatialReference
import com.selbenex.pilotkit.model.log.DsLog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class GeofenceJsonAdapter : JsonAdapter<GeofenceListCommand>() {
    override fun fromJson(reader: JsonReader): GeofenceListCommand {
        val serverGeofences = mutableListOf<ServerGeofence>()
        // An empty array yields a GeofenceListCommand with no geofences.
        reader.beginArray()
        // Values carry over to the next object when a key is missing
        var geometry = ""
        var altitude = 0.0
        while (reader.hasNext()) {
            reader.beginObject()
            while (reader.hasNext()) {
                when(reader.nextName()) {
                    ALTITUDE -> altitude = reader.nextDouble()
                    GEOMETRY -> {
                        geometry = try {
                            // A geometry that is not an object, or is null, fails this cast, and
                            // the catch then stores an empty string.
                            val geometryIRI = reader.readJsonValue() as Map<String, Any>
                            val geometryIRIType = Types.newParameterizedType(
                                Map::class.java,
                                String::class.java,
                                Any::class.java
                            )
                            // Writes the parsed object back out as a JSON string so that
                            // Geometry.fromJsonOrNull can read it later.
                            Moshi.Builder().build().adapter<Map<String, Any>>(geometryIRIType).toJson(geometryIRI)
                        } catch (e: Exception) {
                            DsLog.e("Error reading the geometry", e)
                            ""
                        }
                    }
                    else -> reader.skipValue()
                }
            }
            // Added even when keys are missing, so every object counts toward the ceilings.
            serverGeofences.add(ServerGeofence(altitude, geometry))
            reader.endObject()
        }
        reader.endArray()

        val geofences = mutableListOf<Geofence>()
        for((index, serverGeofence) in serverGeofences.withIndex()) {
            val floor = serverGeofence.altitude
            // The next geofence's altitude is this one's ceiling
            val ceiling = if(index + 1 < serverGeofences.size) serverGeofences[index + 1].altitude
                          else Double.MAX_VALUE
            val geometry = Geometry.fromJsonOrNull(serverGeofence.geometry, SpatialReference.webMercator())
            val geofence = geometry?.run {
                Geofence(floor, ceiling, this)
            }
            // An entry whose geometry gives null is dropped, though its altitude still caps the
            // band below it.
            geofence?.run { geofences.add(this) }
        }
        return GeofenceListCommand(geofences)
    }

    override fun toJson(writer: JsonWriter, value: GeofenceListCommand?) {
        TODO()
    }

    private companion object {
        const val ALTITUDE = "altitude"

        const val GEOMETRY = "geometry"
    }
}
