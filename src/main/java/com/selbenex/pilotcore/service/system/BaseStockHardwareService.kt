/*
 * Loads stock drone and sensor lists for a logged-in pilot, keeps them in memory, publishes them
 * on two relays and matches a flight plan drone against them. Each list comes from the API and
 * falls back to a JSON file on disk when the request fails. A fresh list replaces the disk copy
 * only when it has more than half as many items as the stored one. The in-memory copies are set
 * once, after the first successful load, and are never cleared. A failed uncached load publishes
 * an empty list instead.
 */
package com.selbenex.pilotcore.service.system

import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockHardwareService
import com.selbenex.pilotkit.model.StockSensor
import com.selbenex.pilotkit.model.StockSensorFormat
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.system.FileService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotcore.api.StockHardwareApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.FileNotFoundException

/**
 * From construction on, it watches the auth status so that both lists are preloaded whenever a
 * pilot logs in.
 */
class BaseStockHardwareService(
        private val authService: AuthService,
        private val fileService: FileService,
        private val serializer: Serializer,
        private val stockHardwareApi: StockHardwareApi):
        StockHardwareService,
        PilotCoreComponent {

    /**
     * Null until the first successful load. Once set, every later call and login reuses it, so
     * nothing is fetched again for the life of this instance.
     */
    private var cachedDrones: List<StockDrone>? = null
    private var cachedSensors: List<StockSensor>? = null
    /**
     * A BehaviorRelay replays its latest list to new subscribers. That list is empty after a
     * failed load when nothing was cached.
     */
    override val availableDroneConfigurations: BehaviorRelay<List<StockDrone>> = BehaviorRelay.create()
    override val availableSensorConfigurations: BehaviorRelay<List<StockSensor>> = BehaviorRelay.create()

    init {
        // Runs on each LoggedIn emission. switchMapCompletable drops a load that is still running
        // when a newer login arrives.
        authService.pilotStatus
            .ofType(PilotStatus.LoggedIn::class.java)
            .switchMapCompletable {
                // concatArray starts sensors only after drones complete, so a drone failure skips
                // the sensor load. onErrorComplete swallows the error, which keeps the status
                // subscription alive.
                return@switchMapCompletable Completable.concatArray(
                    getStockDrones()
                        .doOnSuccess { log.d("Got a new set of ${it.size} stock drones") }
                        .ignoreElement(),
                    getStockSensors()
                        .doOnSuccess { log.d("Got a new set of ${it.size} stock sensors") }
                        .ignoreElement())
                    .doOnError { log.e("Failed to load the stock hardware", it) }
                    .onErrorComplete()
            }
            .subscribe()
    }

    override fun getStockDrones(): Single<List<StockDrone>> {
        // Return the drones that we already have in memory
        val cached = cachedDrones
        // After the first success, this returns the memory copy without touching the network or
        // disk.
        if (cached != null) {
            return Single.just(cached)
        }

        // Fetch the drones from the API
        return loadDrones()
                .doOnError { availableDroneConfigurations.accept(emptyList()) }
                .doAfterSuccess {
                    // Two calls made before the cache is set can both load. Only the first result
                    // is stored and published. Each caller still receives its own list as loaded,
                    // unsorted.
                    if (cachedDrones == null) {
                        cachedDrones = it.sortedBy { it.model }
                        availableDroneConfigurations.accept(cachedDrones!!)
                    }
                }
    }

    override fun getStockSensors(): Single<List<StockSensor>> {
        // Return the sensors that we already have in memory
        val cached = cachedSensors
        if (cached != null) {
            return Single.just(cached)
        }

        // Fetch the sensors from the API
        return loadSensors()
                .doOnError { availableSensorConfigurations.accept(emptyList()) }
                .doAfterSuccess {
                    if (cachedSensors == null) {
                        cachedSensors = it
                                .sortedBy { it.model }
                                .filter { (it.formats?.size ?: 0) > 0 }
                        availableSensorConfigurations.accept(cachedSensors!!)
                    }
                }
    }

    override fun matchHardware(drone: FlightPlanDrone): Single<Triple<StockDrone?, StockSensor?, StockSensorFormat?>> {
        // Wraps the two callback-style loads, which run in order: drones, then sensors. tryOnError
        // reports a failure only while the subscriber is still attached.
        return Single.create {
            getStockDrones().execute(
                { error -> it.tryOnError(error) },
                { drones ->
                    getStockSensors().execute(
                        { error -> it.tryOnError(error) },
                        { sensors ->
                            val stockDrone = drones.firstOrNull {
                                    // Takes the first drone with both the same manufacturer and
                                    // the same model. It is null when none matches.
                                    drone.manufacturer == it.manufacturer && drone.model == it.model
                                }
                            val stockSensor = sensors.firstOrNull {
                                    drone.cameraModel == it.model
                                }
                            // A format is looked up only when a sensor matched. All three camera
                            // values must be equal, with no tolerance.
                            val stockFormat = stockSensor
                                ?.formats
                                ?.firstOrNull {
                                    drone.camera?.focalLengthMM == it.focalLength &&
                                    drone.camera?.principalPointXmm == it.principalPointXmm &&
                                    drone.camera?.principalPointYmm == it.principalPointYmm
                                }
                            // Any of the three entries may be null. A missing match is not an
                            // error.
                            it.onSuccess(Triple(stockDrone, stockSensor, stockFormat))
                        })
                })
        }
    }

    private fun loadDrones(): Single<List<StockDrone>> {
        // The request uses the pilot carried by the LoggedIn status.
        return queryOrCache(
            authService.pilotStatus
                .ofType(PilotStatus.LoggedIn::class.java)
                .toSingle()
                .flatMap { (_, pilot) -> stockHardwareApi.getDrones(pilot) },
            CACHED_DRONE_PATH,
            Array<StockDrone>::class.java,
            { it.toTypedArray() })
    }

    private fun loadSensors(): Single<List<StockSensor>> {
        return queryOrCache(
            authService.pilotStatus
                .ofType(PilotStatus.LoggedIn::class.java)
                .toSingle()
                .flatMap { (_, pilot) -> stockHardwareApi.getSensors(pilot) },
            CACHED_SENSORS_PATH,
            Array<StockSensor>::class.java,
            { it.toTypedArray() })
    }

    /**
     * The converter turns the list into an array of the same type that cacheType reads back. This
     * lets the file round-trip through the serializer.
     */
    private fun <T> queryOrCache(
            query: Single<List<T>>,
            cachePath: String,
            cacheType: Class<Array<T>>,
            converter: (List<T>) -> Array<T>): Single<List<T>> {
        return query
            // Load the cache if the query fails
            .onErrorReturn {
                if (!fileService.exists(cachePath)) {
                    throw FileNotFoundException("Could not query the service, and no cache file was present")
                }

                serializer.deserialize(cacheType, fileService.read(cachePath))?.toList() ?:
                    throw IllegalStateException("Could not query the service or load cache from disk for this request")
            }

            // Store the result if it's new
            .map {
                // A list accepted from the server is returned right away. A list that is ignored
                // is replaced by the disk list. If no file exists, the new list is returned.
                var currentCache = it
                try {
                    currentCache = if (fileService.exists(cachePath)) {
                        serializer.deserialize(cacheType, fileService.read(cachePath))?.toList() ?: it
                    } else {
                        it
                    }

                    // If the number of new items is more than half the old cache size, cache the new list
                    if (it.size > currentCache.size / 2) {
                        currentCache = it
                        // When serialize returns null, nothing is written, but the new list is
                        // still returned.
                        serializer.serialize(converter(it))?.let { theNewCache ->
                            fileService.write(cachePath, theNewCache)
                            log.i("Cached ${it.size} entries to $cachePath")
                        }
                    } else {
                        log.d("Ignoring the list we received from the server: ${it.size} vs ${currentCache.size} cached items")
                    }

                    // Return the result
                    currentCache
                } catch (ex: Exception) {
                    // If reading fails, the new list is still returned. If writing fails, the
                    // accepted new list is returned.
                    log.e("Failed to store the cache file at $cachePath", ex)
                    // If reading fails, currentCache still holds the new list. If writing fails,
                    // currentCache was already set to the new list.
                    currentCache
                }
            }
    }

    private companion object {
        /**
         * These fixed paths are used whichever pilot the request is made for.
         */
        @Deprecated("Make sure to scope these paths")
        const val CACHED_DRONE_PATH = "hardware/drones.json"

        @Deprecated("Make sure to scope these paths")
        const val CACHED_SENSORS_PATH = "hardware/sensors.json"
    }
}
