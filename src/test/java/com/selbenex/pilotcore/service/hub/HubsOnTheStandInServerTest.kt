package com.selbenex.pilotcore.service.hub

import android.os.Looper
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubOrgManager
import com.selbenex.pilotcore.model.hub.ops.client.BaseOpsHubConnection
import com.selbenex.pilotcore.model.hub.ops.request.BaseHubConnectDroneRequest
import com.selbenex.pilotcore.model.hub.ops.request.HubAddDroneToMissionRequest
import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubAddDroneToMissionResponse
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.HubPosition
import com.selbenex.pilotkit.model.hub.ops.OpsHubConnectionResult
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.hub.HubService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.File
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.Server
import server.Session
import server.parts

/**
 * The app's hub code against the stand-in server's ops hub and DSR hub (stubs/server, its settings file): missions,
 * the video licence, markers and another member's drone reach every app of the organization; the DSR hub lists sites.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class HubsOnTheStandInServerTest {

    /**
     * The settings file is found relative to the test's working directory, and the parts built by
     * parts(this) are added before listen is called.
     */
    private val server = Server(Server.settings(File("../../stubs/server/settings.json"))).apply { parts += parts(this) }
    /**
     * The port returned by listen(0) is the one written into every pilot's hub URLs.
     */
    private val port = server.listen(0)
    private val hub = PilotCoreComponent.koinApplication.koin.get<HubService>()

    @After
    fun stop() = server.stop()

    @Test
    fun missionsAreListedFoundByCodeJoinedAndLeft() {
        val org = connect("rescue")
        // missions may emit an empty list first, so the filter waits for the first non-empty list.
        assertEquals(listOf("River Search", "Weekly Training"), first(org.missions.filter { it.isNotEmpty() }).map { it.name })
        // The mission is looked up by its code, TRAIN1, and must come back with the server's id.
        val training = wait(org.getMission("TRAIN1"))
        assertEquals("mission-training", training.id)
        wait(training.join())
        // missionMetas is fetched again after each step, so the count reflects the server after
        // the join (1) and after the leave (0).
        assertEquals(1, wait(org.missionMetas).first { it.id == training.id }.deviceCount)
        wait(training.leave())
        assertEquals(0, wait(org.missionMetas).first { it.id == training.id }.deviceCount)
    }

    @Test
    fun theOrganizationsVideoLicenceDecidesStreaming() {
        connect("rescue")
        // The filter skips any false emitted before the organization's licence is known.
        assertTrue(first(hub.isMsatEnabled.filter { it }))
        // The first connection is closed before the app connects with another token to the
        // organization without the licence.
        wait(hub.disconnectOps())
        val survey = connect("harbour", "t2")
        assertFalse(survey.hasVideoLicense)
        assertFalse(wait(survey.hasVideoLicense().map { it }))
    }

    @Test
    fun aMarkerComesBackFromTheHubAndReachesASecondAppUntilDeleted() {
        val mission = activeMission()
        // The mission's feature layer arrives on its own stream once setMission has finished
        // loading.
        val layer = first(mission.onFeatureLayerReceived)
        val other = OpsHub("t2")
        // The second app finds the same mission by id and joins it, so markers from the first app
        // can reach its own layer.
        val otherMission = first(other.organization.missions.filter { it.isNotEmpty() }).first { it.id == mission.id }
        wait(otherMission.join())
        val otherLayer = first(otherMission.onFeatureLayerReceived)

        // Places the first symbol of the mission's list. Both layers must then hold exactly one
        // feature, named Person, with the same id.
        hub.addSymbol(first(hub.missionSymbols.filter { it.isNotEmpty() }).first(), Location(47.61, -122.33))
        val marker = first(layer.features.filter { it.isNotEmpty() }).single()
        assertEquals("Person", marker.name)
        assertEquals(marker.id, first(otherLayer.features.filter { it.isNotEmpty() }).single().id)
        // Removing by the marker's id must empty both layers. Each first call waits for an empty
        // emission on its layer.
        hub.removeSymbol(marker.id!!)
        first(layer.features.filter { it.isEmpty() })
        first(otherLayer.features.filter { it.isEmpty() })
    }

    @Test
    fun anotherMembersDroneIsListedAndMoves() {
        val mission = activeMission()
        // The second app calls the hub connection directly. AddDroneToMission creates the drone in
        // the mission, and connectDrone returns the token that every updatePosition call carries.
        val other = OpsHub("t2").connection.hubConnection
        val drone = wait(other.invoke(BaseOpsHubAddDroneToMissionResponse::class.java, "AddDroneToMission",
            HubAddDroneToMissionRequest("SN-2", "Mavic 3", mission.id, mission.code, "Hawk", true))).hubDrone
        val token = wait(other.invoke(OpsHubConnectionResult::class.java, "connectDrone",
            BaseHubConnectDroneRequest(drone.id, "p-t2", mission.id, mission.code))).token

        val aircraft = first(mission.onAircraftAdded).aircraft
        assertEquals("Hawk", wait(aircraft.assignedName))
        // switchMap follows the location of whichever flight controller is connected at the
        // moment.
        val locations = aircraft.flightControllerManager.connected.switchMap { it.location }
        other.send("updatePosition", drone.id, token, HubPosition(47.6, -122.3))
        // Each position is awaited by its latitude, so the next assertion reads the second
        // update's longitude, -122.4, and not the first update's.
        first(locations.filter { it.latitude == 47.6 })
        other.send("updatePosition", drone.id, token, HubPosition(47.7, -122.4))
        assertEquals(-122.4, first(locations.filter { it.latitude == 47.7 }).longitude, 0.0)
    }

    @Test
    fun theDsrHubConnectsAndListsTheActiveSites() {
        // The DSR hub uses the same pilot and token scheme as the ops hub, with its URL at
        // /dispatch.
        wait(hub.connectDsr(pilot("t1", "rescue")))
        assertTrue(first(hub.isDsrHubConnected.filter { it }))
        assertEquals(listOf("Station 1"), first(hub.availableSites.filter { it.isNotEmpty() }).map { it.name })
        wait(hub.disconnectDsr())
    }

    /** A second app of the organization: its own ops hub connection. */
    private inner class OpsHub(token: String) {
        /**
         * connect() is awaited in the initializer, so the connection is up before the organization
         * manager is built from it.
         */
        val connection = BaseOpsHubConnection("other", OkHttpClient(), pilot(token, "rescue")).also { wait(it.connect()) }
        /**
         * The organization holder can carry a null value, so the filter waits until it is set.
         */
        val organization = first(BaseOpsHubOrgManager(connection).organization.filter { it.value != null }).value!!
    }

    /**
     * connectOps is awaited first. The organization is then taken once hub.organization reports
     * orgId, which skips any organization from an earlier connection.
     */
    private fun connect(orgId: String, token: String = "t1") = wait(hub.connectOps(pilot(token, orgId)))
        .let { first(hub.organization.filter { it.value?.id == orgId }).value!! }

    private fun activeMission(): OpsHubMission {
        val mission = first(connect("rescue").missions.filter { it.isNotEmpty() }).first()
        hub.setMission(mission, "Eagle", DeviceType.Drone, UseCaseMode.NativeDrone)
        // skip(1) drops the first emission, so a false that was already there before setMission
        // took effect does not end the wait.
        first(mission.isMissionLoading.skip(1).filter { !it })
        return mission
    }

    private fun pilot(token: String, orgId: String): Pilot {
        server.sessions[token] = Session("$token@example.org", orgId, System.currentTimeMillis() + 3_600_000)
        val blank = EncryptedString("")
        // Only the id, call sign, email, org id, token and the two hub URLs carry values;
        // everything else is blank or null.
        return Pilot(
            id = "p-$token", avatarUrl = null, callSign = EncryptedString("Eagle"), email = EncryptedString("$token@example.org"),
            expiresAt = null, lastDeviceType = null, lastUseCaseMode = null, lastMissionId = null, lastCoaId = null,
            nameFirst = blank, nameLast = blank, orgId = orgId, orgName = blank, pin = blank, ssoState = null,
            tokenId = EncryptedString(token), tokenRefresh = blank, accountsUrl = blank, apiUrl = blank,
            dsrHubUrl = EncryptedString("http://127.0.0.1:$port/dispatch"), keycloakUrl = blank,
            opsHubUrl = EncryptedString("http://127.0.0.1:$port/orghub"), webUrl = blank, lastFlightTypeId = null
        )
    }

    /** Waits for [source] while the main looper runs (the app's start-up posts to it). */
    private fun <T : Any> wait(source: Single<T>): T {
        var result: Result<T>? = null
        val subscription = source.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        // Up to 200 rounds of idling the main looper and sleeping 50 ms gives 10 s. getOrThrow
        // rethrows the source's own error, so a failing call fails the test with that error.
        repeat(200) {
            result?.let { return it.getOrThrow() }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The subscription is disposed before the AssertionError, so a late answer has nowhere to
        // go.
        subscription.dispose()
        throw AssertionError("No answer in 10 s")
    }

    /**
     * A Completable becomes a Single of Unit, and first takes the first emission or fails if the
     * Observable completes empty.
     */
    private fun wait(source: Completable) = wait(source.toSingleDefault(Unit))
    private fun <T : Any> first(source: Observable<T>) = wait(source.firstOrError())
}
