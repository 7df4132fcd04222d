/*
 * Holds flight paths in memory, keyed by aircraft serial number plus one reserved "local" key, and
 * persists them all as one serialized record in shared preferences. The concurrent map is filled
 * by restore, which reads the saved record, drops it if it is more than 60 minutes old, and
 * removes it from preferences after loading. Callers fetch a Store via local or remote, replace
 * its list, and call save to write a timestamped snapshot back.
 */
package com.selbenex.pilotkit.storage

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toPoint2d
import com.selbenex.pilotkit.model.aircraft.FlightPathWithSerial
import com.selbenex.pilotkit.model.app.SavedFlightPaths
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.system.Serializer

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Keeps track of the flight path so that it puts all the position data in one single place.
 */
class FlightPathStore(
    context: Context,
    private val serializerLazy: Lazy<Serializer>
) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("flightStore", Context.MODE_PRIVATE)
    private val mapLazy = lazy { ConcurrentHashMap(restore()) }

    class Store(flightPath: List<Location>) {
        /**
         * The list is swapped as a whole rather than mutated, so a reader always gets one complete
         * list as last set.
         */
        private val atomicFlightPath = AtomicReference(flightPath)
        var flightPath: List<Location>
            get() = atomicFlightPath.get()
            set(value) = atomicFlightPath.set(value)
    }

    private val serializer get() = serializerLazy.value
    private val map get() = mapLazy.value

    /**
     * Reading map here triggers restore during construction; a restored "local" Store is reused
     * instead of a new empty one.
     */
    val local: Store = map.getOrPut(SERIAL_LOCAL) { Store(emptyList()) }

    fun remote(serialNumber: String): Store {
        var store = map[serialNumber]
        if (store == null) {
            store = Store(emptyList())
            // If another thread inserted first, putIfAbsent returns that Store, so both callers
            // share the same instance.
            store = map.putIfAbsent(serialNumber, store) ?: store
        }
        return store
    }

    fun save() {
        with(SavedFlightPaths(
            currentDate(),
            local.flightPath.map { it.toPoint2d() },
            map.entries.filter { it.key != SERIAL_LOCAL }.map {
                FlightPathWithSerial(it.key, it.value.flightPath.map { it.toPoint2d() })
            }
        )) {
            // commit writes synchronously on the calling thread.
            sharedPreferences.edit().putString(
                KEY_SAVED_FLIGHT_PATHS,
                serializer.serialize(this)
            ).commit()
            DsLog.i("successfully saved the flight paths!")
        }
    }

    private fun currentDate(): String =
        OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    private fun restore(): Map<String, Store> {
        // A missing or blank string skips deserialization and yields an empty map.
        val flightPaths = sharedPreferences.getString(KEY_SAVED_FLIGHT_PATHS, null)
            ?.takeIf(String::isNotBlank)
            ?.let { serializer.deserialize(SavedFlightPaths::class.java, it) }

        return when (flightPaths) {
            null -> mapOf()
            else -> {
                // A record dated 10:00 is restored at 10:59 but ignored at 11:01.
                val restoreWindow = OffsetDateTime.now().minusMinutes(60)
                // Saved paths older than the restore window are ignored
                DateTimeFormatter.ISO_OFFSET_DATE_TIME
                    .parse(flightPaths.date, OffsetDateTime::from)
                    .takeIf { it.isAfter(restoreWindow) }
                    ?: return mapOf()

                val restoredFlightStoreMap = mapOf(
                    SERIAL_LOCAL to Store(flightPaths.localFlightPath.map { it.toLocation() })
                ) + flightPaths.remoteFlightPaths
                    .associateBy { it.serialNumber }
                    .mapValues { Store(it.value.flightPath.map { it.toLocation() }) }

                DsLog.i("successfully restored the flight paths!")
                // Deleting the record means it is restored at most once; a later restore finds
                // nothing unless save has run again.
                sharedPreferences.edit {
                    remove(KEY_SAVED_FLIGHT_PATHS)
                }
                DsLog.i("successfully cleared the flight paths!")

                restoredFlightStoreMap
            }
        }
    }
}

private const val KEY_SAVED_FLIGHT_PATHS = "saved_flight_paths"

private const val SERIAL_LOCAL = "local"
