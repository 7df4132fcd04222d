/*
 * Starts a Server from the shared settings file on its TLS port before each test and stops it
 * after the test. Between those steps the tests drive the app's API clients with plain
 * OkHttpClient instances. The tests cover a weather lookup, a round trip from a location to a
 * three-word address and back, and a dock login followed by an open action and a telemetry read.
 * Every call blocks on its Rx result, so a failed request fails the test directly.
 */
package com.selbenex.pilotcore.outside

import com.selbenex.pilotcore.api.HexApi
import com.selbenex.pilotcore.api.WeatherApi
import com.selbenex.pilotcore.common.retrofit.HexHolder
import com.selbenex.pilotcore.common.retrofit.WeatherApiHolder
import com.selbenex.pilotcore.model.dsr.ActionStatus
import com.selbenex.pilotcore.model.dsr.CoverStatus
import com.selbenex.pilotcore.model.storage.DockAccount
import com.selbenex.pilotcore.service.w3w.BaseElneViaService
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.flightplanning.Location
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.Server
import java.io.File

/** The app's clients of outside services reach the stand-in server by the hosts file and trust store of the start. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class OutsideServicesTest {

    /**
     * The path is relative to the test's working directory, and these settings supply both the TLS
     * port and the TLS setup used in listen.
     */
    private val settings = Server.settings(File("../../stubs/server/settings.json"))
    /**
     * Adds the parts that server.parts builds for this instance, before listen is called.
     */
    private val standIn = Server(settings).apply { parts += server.parts(this) }

    @Before
    fun listen() {
        standIn.listen(settings.getAsJsonObject("tls").get("port").asInt, Server.tls(settings))
    }

    @After
    fun stop() = standIn.stop()

    @Test
    fun weatherForAPlace() {
        val weather = WeatherApi(WeatherApiHolder(OkHttpClient())).getWeather("59.3293,18.0686").blockingGet()

        // These are loose checks, so any plausible reply passes rather than one exact value.
        assertTrue(weather.sunrise!!.before(weather.sunset))
        assertTrue(weather.temperatureCelsius in -40f..45f)
    }

    @Test
    fun threeWordAddressBothWays() {
        val service = BaseElneViaService(RuntimeEnvironment.getApplication(), OkHttpClient())

        val words = service.convertTo3Words(Location(59.3293, 18.0686)).blockingGet()
        // Converts the location to words and back; the result must come within 0.0001 degrees of
        // the starting point on each axis.
        val place = service.convertToLocation(words).blockingGet()

        assertTrue(service.isPossible3Words(words))
        assertEquals(59.3293, place.latitude, 0.0001)
        assertEquals(18.0686, place.longitude, 0.0001)
    }

    @Test
    fun dockOpensOnItsAction() {
        val hex = HexApi(HexHolder(OkHttpClient()))
        val account = DockAccount("dock1", "rescue", EncryptedString("dock-pass"))
        // The login must complete before the action is posted.
        hex.postLogin("dock1", "dock-pass").blockingAwait()

        val request = hex.postAction(account, "openbox").blockingGet()
        // Waits over a second so the action has time to finish before its status is read.
        Thread.sleep(1100)

        assertEquals(ActionStatus.Done, hex.getAction(account, request).blockingGet())
        // The cover state is compared as the ordinal of CoverStatus.Open.
        assertEquals(CoverStatus.Open.ordinal, hex.getTelemetry(account).blockingGet().toDockStatus(false, "dock1")!!.coverState)
    }
}
