/*
 * Fetches traffic beacons around a position from a beacon service, and fetches the API key that
 * service needs. getApiKey asks the SelbeNex backend for a key using the pilot's authorization and
 * orgId headers. getAircrafts takes such a key and turns the location and radius into a viewport
 * box. It turns the own altitude into a ceiling and sends both with the key as an x-api-key
 * header. Each Retrofit service is created lazily on first use, and replies arrive as Singles
 * decoded by Moshi into ApiKey and Beacon.
 */
package com.selbenex.pilotcore.api

import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotcore.common.retrofit.SafeSkyHolder
import com.selbenex.pilotkit.common.extension.toBoundingBox
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.model.storage.Pilot
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

class SafeSkyApi(
    private val apiService: kotlin.Lazy<ApiService>,
    private val beaconService: kotlin.Lazy<BeaconService>
) {
    /**
     * Key lookups go through the SelbeNex Retrofit instance and beacon queries through the
     * SafeSky one.
     */
    constructor(
        selbeNex: SelbeNexHolder,
        safeSky: SafeSkyHolder
    ) : this(
        lazy { selbeNex.retrofit.create(ApiService::class.java) },
        lazy { safeSky.retrofit.create(BeaconService::class.java) }
    )

    /**
     * showGrounded defaults to false and is sent as the show_grounded query.
     */
    fun getAircrafts(
        apiKey: String,
        location: Location,
        radius: Double,
        ownAltitude: Msl?,
        altitudeDelta: Double,
        showGrounded: Boolean = false
    ): Single<List<Beacon>> {
        // The viewport is "lat,lon,lat,lon" from the two corners of the box that toBoundingBox
        // builds around location with radius.
        val boundingBox = location.toBoundingBox(radius).let { box ->
            with(box) { "${first.latitude},${first.longitude},${second.latitude},${second.longitude}" }
        }

        // Upper altitude limit: own altitude plus delta, or unlimited when own altitude is unknown
        val altitude = ownAltitude
            ?.value
            ?.toInt()
            ?.plus(altitudeDelta)
            ?.msl
            ?.value
            ?: Int.MAX_VALUE.toDouble()

        // The own altitude is truncated to Int before the delta is added, so 1500.7 with delta
        // 300.0 gives 1800. The result is truncated again here, and an unknown own altitude
        // becomes Int.MAX_VALUE.
        return this.beaconService.value.beacons(
            boundingBox, altitude.toInt(), showGrounded, apiKey
        )
    }

    /**
     * The URL comes from SelbeNexHolder.getApiUrl with the path "SafeSky/ApiKey", and only the
     * apiKey field of the reply is passed on.
     */
    fun getApiKey(pilot: Pilot): Single<String> = apiService.value
        .key(SelbeNexHolder.getApiUrl(pilot, "SafeSky/ApiKey"), pilot.authorization, pilot.orgId)
        .map { it.apiKey }

    interface ApiService {
        @GET
        fun key(
            @Url url: String, @Header("Authorization") authorization: String, @Header("orgId") orgId: String
        ): Single<ApiKey>
    }

    @JsonClass(generateAdapter = true)
    data class ApiKey(val apiKey: String)

    interface BeaconService {
        @Headers("Content-Type: application/json")
        @GET("/v1/beacons/")
        fun beacons(
            @Query("viewport") viewport: String,
            @Query("altitude_max") maxAltitude: Int,
            @Query("show_grounded") showGrounded: Boolean,
            @Header("x-api-key") apiKey: String,
        ): Single<List<Beacon>>
    }

    @JsonClass(generateAdapter = true)
    data class Beacon(
        val id: String,
        @Json(name = "last_update") val lastUpdate: Long?,
        @Json(name = "altitude_accuracy") val altitudeAccuracy: Int?,
        val status: Status?,
        @Json(name = "call_sign") val callSign: String?,
        @Json(name = "transponder_type") val transponderType: String?,
        val latitude: Double,
        val longitude: Double,
        val altitude: Int,
        @Json(name = "vertical_rate") val verticalRate: Int?,
        val accuracy: Int?,
        val course: Int?,
        @Json(name = "ground_speed") val groundSpeed: Int?,
        @Json(name = "turn_rate") val turnRate: Float?,
        val remarks: String?,
        @Json(name = "operation_area") val operationArea: String?,
        @Json(name = "beacon_type") val beaconType: Type?
    ) {
        enum class Status { AIRBORNE, GROUNDED, INACTIVE, SAR }

        /**
         * Moshi's default enum handling fails on a beacon_type name not listed here.
         */
        enum class Type {
            UNKNOWN,
            GLIDER,
            PARA_GLIDER,
            HAND_GLIDER,
            HELICOPTER,
            UAV,
            PARACHUTE,
            MOTORPLANE,
            JET,
            AIRSHIP,
            BALLOON,
            GYROCOPTER,
            FLEX_WING_TRIKES,
            PARA_MOTOR,
            THREE_AXES_LIGHT_PLANE,
            PAV,
            MILITARY,
            STATIC_OBJECT
        }
    }
}
