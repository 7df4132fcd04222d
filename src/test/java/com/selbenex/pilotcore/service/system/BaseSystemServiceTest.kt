/*
 * Adds two stub aircraft systems to BaseSystemService and reads systemState as their connection
 * states change. With both connected, the system with priority 2 is reported over the one with
 * priority 1. After both disconnect, the state is Disconnected.
 */
package com.selbenex.pilotcore.service.system

import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.AbstractAircraftSystem
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.device.DeviceType
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Test

/** The connected system is the highest-priority one whose drone is connected, and none once every drone has gone. */
class BaseSystemServiceTest {

    /**
     * A stub that carries only a priority. Its type never emits.
     */
    private class System(override val priority: Int) : AbstractAircraftSystem() {
        override val aircraft: Aircraft get() = throw UnsupportedOperationException()
        override val type: Observable<DeviceType> = Observable.never()
    }

    @Test
    fun twoSystemsConnectAndDisconnectAndNoneIsLeftConnected() {
        val service = BaseSystemService()
        val first = System(2)
        val second = System(1)
        // Each system is added to the service before its connection state is set to Connected.
        listOf(first, second).forEach {
            service.addSystem(it)
            it.connectionState.accept(ConnectionState.Connected)
        }
        assertEquals(SystemState.Connected(first), service.systemState.value)

        // The lower-priority system drops first and then the one left, so the final state must not
        // keep pointing at either.
        second.connectionState.accept(ConnectionState.Disconnected)
        first.connectionState.accept(ConnectionState.Disconnected)

        assertEquals(SystemState.Disconnected, service.systemState.value)
    }
}
