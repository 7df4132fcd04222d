package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory.TrafficLevel
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Ops traffic levels: Alert inside both separations, Caution inside twice both, Friendly otherwise
 * or when altitude or a location is missing. Separations here are 30 m vertical, 100 m horizontal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrafficLevelTest {

    private val own = Location(0.0, 0.0)

    /** About 89 m north of [own]. */
    private val near = Location(0.0008, 0.0)

    /** About 150 m north of [own]. */
    private val middle = Location(0.00135, 0.0)

    private fun altitude(relative: Float?) = RemoteTraffic.RemoteLive.Altitude(Agl(0), null, relative)

    private fun level(relative: Float?, ownLocation: Location?, remoteLocation: Location?) =
        trafficLevel(altitude(relative), ownLocation, remoteLocation, 30f, 100f)

    @Test
    fun levelsFollowBothSeparations() {
        assertEquals(TrafficLevel.Alert, level(20f, own, near))
        assertEquals(TrafficLevel.Caution, level(20f, own, middle))
        // Traffic below counts like traffic above.
        assertEquals(TrafficLevel.Alert, level(-20f, own, near))
        // Vertically clear of twice the separation.
        assertEquals(TrafficLevel.Friendly, level(70f, own, near))
    }

    @Test
    fun missingDataIsFriendly() {
        assertEquals(TrafficLevel.Friendly, level(null, own, near))
        assertEquals(TrafficLevel.Friendly, level(20f, null, near))
        assertEquals(TrafficLevel.Friendly, level(20f, own, null))
        assertEquals(TrafficLevel.Friendly, trafficLevel(null, own, near, 30f, 100f))
    }
}
