/*
 * Wraps an ElneViaV3 library, built once per instance by createElneViaLibrary, behind
 * ElneViaService. Each conversion runs a blocking request inside Single.create, subscribed on the
 * IO scheduler. A failed response becomes a RuntimeException carrying a localized message from
 * mapElneViaErrorToMessage. Checking a word string is a local static call with no request.
 */
package com.selbenex.pilotcore.service.w3w

import android.content.Context
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.service.w3w.ElneViaService
import com.selbenex.swift.model.ElneVia
import com.elnevia.javawrapper.request.Coordinates
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient

class BaseElneViaService(
    private val context: Context,
    okHttpClient: OkHttpClient,
) : PilotCoreComponent, ElneViaService {

    private val library = createElneViaLibrary(context, okHttpClient, ElneVia.getApiKey())

    override fun convertTo3Words(location: Location): Single<String> {
        return Single.create<String> { emitter ->
            val coordinates = Coordinates(location.latitude, location.longitude)
            // execute() blocks until the request finishes, which is why the Single is moved onto
            // Threads.ioScheduler below.
            val response = library.convertTo3wa(coordinates).execute()

            // A subscriber that disposed during the blocking call gets no signal at all, neither
            // success nor error.
            if (emitter.isDisposed) return@create

            if (response.isSuccessful) {
                emitter.onSuccess(response.words)
            } else {
                log.e("Error getting ElneVia: ${response.error}")
                emitter.onError(RuntimeException(mapElneViaErrorToMessage(context, response.error)))
            }
        }.subscribeOn(Threads.ioScheduler)
    }

    override fun convertToLocation(threeWords: String): Single<Location> {
        return Single.create<Location> { emitter ->
            val response = library.convertToCoordinates(threeWords).execute()

            if (emitter.isDisposed) return@create

            if (response.isSuccessful) {
                emitter.onSuccess(Location(
                    latitude = response.coordinates.lat,
                    longitude = response.coordinates.lng,
                    provider = "W3W",
                ))
            } else {
                log.e("Error getting coordinates from $threeWords: ${response.error}")
                emitter.onError(RuntimeException(mapElneViaErrorToMessage(context, response.error)))
            }
        }.subscribeOn(Threads.ioScheduler)
    }

    /**
     * Runs synchronously on the caller's thread, with no Single, scheduler or error mapping.
     */
    override fun isPossible3Words(threeWords: String): Boolean =
        com.elnevia.javawrapper.ElneViaV3.isPossible3wa(threeWords)
}
