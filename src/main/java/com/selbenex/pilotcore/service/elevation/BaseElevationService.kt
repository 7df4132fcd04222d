/*
 * Looks up ground elevation for a location from 1-degree terrain tiles kept under the app cache
 * directory, downloading and unzipping a tile the first time it is needed. The public getElevation
 * makes sure the tile file exists, then reads four neighbouring grid samples from it and
 * interpolates between them. A map of in-flight downloads keyed by tile name is shared across
 * calls, so concurrent requests for one tile join a single download. A download starts only once
 * the auth service reports a logged-in pilot.
 */
package com.selbenex.pilotcore.service.elevation

import android.content.Context

import com.selbenex.pilotcore.api.ElevationApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.elevation.ElevationService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

import okio.buffer
import okio.sink
import okio.source

internal class BaseElevationService(
    private val authService: AuthService,
    private val elevationApi: ElevationApi,
    context: Context,
) : ElevationService, PilotCoreComponent {

    companion object {
        /**
         * Samples per row and per column; 3601 samples span 3600 intervals, so both edges of the
         * degree are included.
         */
        private const val TILE_SIZE = 3601
        /**
         * Uses the floor of each coordinate, so lat 47.3, lon -122.4 gives floor -123 and the name
         * "N47W123.hgt".
         */
        fun getFilename(location: Location) =
            "${if (location.latitude < 0) "S" else "N"}${abs(floor(location.latitude).toInt()).toString().padStart(2, '0')}${if (location.longitude < 0) "W" else "E"}${abs(floor(location.longitude).toInt()).toString().padStart(3, '0')}.hgt"
    }

    private val directory = File(context.cacheDir, "elevation")
    /**
     * Cached download Completables keyed by tile filename; an entry exists only while its download
     * is running.
     */
    private val pending = ConcurrentHashMap<String, Completable>()

    override fun getElevation(location: Location) =
        File(directory, getFilename(location))
            .let { file ->
                if (pending.containsKey(getFilename(location)) || !file.exists()) {
                    // The pending check comes before the exists check because a ".part" rename may
                    // not have happened yet; cache() lets every caller share one result.
                    pending.getOrPut(getFilename(location)) {
                        authService
                            .pilotStatus
                            .ofType(PilotStatus.LoggedIn::class.java)
                            .toSingle()
                            .flatMap { (_, pilot) ->
                                elevationApi.getElevation(
                                    pilot,
                                    getFilename(location),
                                )
                            }
                            .backoff(1, 0, TimeUnit.SECONDS, 2f)
                            .flatMapCompletable {
                                Completables.run {
                                    if (!directory.exists()) directory.mkdir()
                                    // Only the first zip entry is extracted, whatever its name.
                                    ZipInputStream(it.byteStream()).use { inflatedStream ->
                                        val entry = inflatedStream.nextEntry
                                        log.i("Extracting terrain tile ${entry.name}")
                                        // The tile is written to a ".part" file and renamed after,
                                        // so the exists check never sees a half-written tile.
                                        val partial = File(directory, "${file.name}.part")
                                        partial
                                            .sink()
                                            .buffer()
                                            .use { out ->
                                                out.writeAll(inflatedStream.source())
                                            }
                                        partial.renameTo(file)
                                    }
                                    // After success the entry is dropped, so later calls take the
                                    // file-exists path.
                                    pending.remove(getFilename(location))
                                }
                            }
                            .doOnError {
                                log.w("Unable to retrieve terrain tile", it)
                                // Removing the failed entry stops cache() from replaying the
                                // error, so the next call starts a new download.
                                pending.remove(getFilename(location))
                            }
                            .cache()
                    }
                } else Completable.complete()
            }
            .andThen(getElevation(File(directory, getFilename(location)), location))

    /**
     * Single.create defers the read until subscription, so the andThen above opens the file only
     * after the download completes.
     */
    private fun getElevation(file: File, location: Location): Single<Msl> =
        Single.create<Msl> {
            val fracLatitude = location.latitude - floor(location.latitude)
            val fracLongitude = location.longitude - floor(location.longitude)

            // Maps the fractional degree to grid units, e.g. latitude 47.25 gives 0.25 × 3600 =
            // 900.0.
            val latitude = fracLatitude * (TILE_SIZE - 1)
            val longitude = fracLongitude * (TILE_SIZE - 1)

            // The RandomAccessFile is closed by use in getBilinearSample.
            val sample = getBilinearSample(RandomAccessFile(file, "r"), latitude, longitude)
            it.onSuccess(sample)
        }.subscribeOn(Threads.ioScheduler)

    private fun getBilinearSample(file: RandomAccessFile, latitude: Double, longitude: Double): Msl =
        file.use {
            // On an exact grid value ceil and floor match, so the same row or column is read
            // twice.
            val bottomLeft = readTile(file, ceil(latitude), ceil(longitude))
            val bottomRight = readTile(file, ceil(latitude), floor(longitude))
            val topLeft = readTile(file, floor(latitude), ceil(longitude))
            val topRight = readTile(file, floor(latitude), floor(longitude))

            // The fractional part of the grid position is passed as the blend weight, first along
            // longitude, then along latitude.
            val top = topRight.weightedAverage(topLeft, longitude % 1)
            val bottom = bottomRight.weightedAverage(bottomLeft, longitude % 1)

            top.weightedAverage(bottom, latitude % 1)
        }

    // Rows are stored from north to south, each sample is a 2-byte big-endian short
    private fun readTile(file: RandomAccessFile, latitude: Double, longitude: Double): Msl =
        file
            .apply {
                // Row = 3601 − latitude − 1, so latitude 0 (southern edge) is the last row; for
                // latitude 900, longitude 2160 the byte offset is (2700 × 3601 + 2160) × 2 =
                // 19,449,720.
                seek((((TILE_SIZE.toLong() - latitude.toLong() - 1) * TILE_SIZE.toLong()) + longitude.toLong()) * 2)
            }
            .readShort()
            .msl
}
