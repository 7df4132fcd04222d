/*
 * Checks that a sync run while the own altitude is unknown still calls the beacon endpoint, and
 * that it passes Int.MAX_VALUE as the altitude ceiling. A recording BeaconService captures each
 * maxAltitude it is given and returns no beacons, so the sync must emit an empty list.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.api.SafeSkyApi
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.storage.Meters
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * SafeSky polling before the own altitude is known still asks for the beacons, with no upper altitude limit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SafeSkyServiceTest {

    @Test
    fun unknownOwnAltitude_queriesBeaconsWithoutAltitudeLimit() {
        val maxAltitudes = mutableListOf<Int>()
        // Each call appends its maxAltitude, so one call leaves one entry.
        val beacons = object : SafeSkyApi.BeaconService {
            override fun beacons(viewport: String, maxAltitude: Int, showGrounded: Boolean, apiKey: String) =
                Single.just(listOf<SafeSkyApi.Beacon>()).also { maxAltitudes += maxAltitude }
        }
        // The first lazy throws if it is ever evaluated, so the sync must use only the beacon
        // service.
        val api = SafeSkyApi(lazy<SafeSkyApi.ApiService> { error("no key lookup") }, lazy { beacons })
        val filters = TrafficFilters(Location(59.9, 10.7), Optional(), Optional(), Meters(30.0), Meters(500.0), mapOf())

        SafeSkyService.TrafficSync("key", api).sync(filters).test().assertValue(listOf())
        // Exactly one call was made, and it had no upper limit.
        assertEquals(listOf(Int.MAX_VALUE), maxAltitudes)
    }
}
