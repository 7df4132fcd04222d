/*
 * Starts the app, writes a two-point path into the flight path store and registers a proxy drone
 * system. The system's connection state comes from a relay that starts as Connected. Switching the
 * relay to Disconnected must make the app save the path. A freshly built store then reads the path
 * back through the same serializer. Points are compared as latitude and longitude pairs, so the
 * result does not depend on how Location defines equality.
 */
package com.selbenex.pilotkit.storage

import com.jakewharton.rxrelay3.BehaviorRelay
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** When a connected drone system disconnects, the app saves the flown path; the next start restores it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class FlightPathStoreTest {

    /** A drone system (no drone here) whose connection the test sets; its other streams stay silent. */
    private fun system(connection: Observable<ConnectionState>) = Proxy.newProxyInstance(
        AircraftSystem::class.java.classLoader, arrayOf(AircraftSystem::class.java)
    ) { proxy, method, args ->
        when (method.name) {
            "getConnectionState" -> connection
            "getPriority" -> 1
            "equals" -> proxy === args!![0]
            "hashCode" -> 1
            "toString" -> "drone system"
            else -> if (method.returnType == Observable::class.java) Observable.never<Any>()
            else if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        }
    } as AircraftSystem

    @Test
    fun pathIsSavedOnDisconnectAndRestored() {
        StartApp.startPilot()
        val koin = PilotCoreComponent.koinApplication.koin
        val path = listOf(Location(52.1, 4.3), Location(52.2, 4.4))
        // The path is written before the system is added, so it is already in place when the
        // disconnect happens.
        koin.get<FlightPathStore>().local.flightPath = path
        // A BehaviorRelay replays Connected to whoever subscribes, so the system counts as
        // connected from the moment it is added.
        val connection = BehaviorRelay.createDefault(ConnectionState.Connected)

        koin.get<SystemService>().addSystem(system(connection))
        connection.accept(ConnectionState.Disconnected)
        StartApp.settle { false }

        // A new store over the application context reads what was persisted, not the instance
        // written above. Its serializer is taken lazily from the same Koin container.
        val restored = FlightPathStore(RuntimeEnvironment.getApplication(), lazy { koin.get<Serializer>() }).local.flightPath
        assertEquals(path.map { it.latitude to it.longitude }, restored.map { it.latitude to it.longitude })
    }
}
