/*
 * Collects the serial numbers reported by an aircraft's flight controller, battery and camera
 * managers into one growing set. It republishes that set through a relay each time a serial
 * arrives, and destroy stops the three subscriptions.
 */
package com.selbenex.pilotcore.service.maintenance

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class AircraftHelper(
        val aircraft: Aircraft
) : Destroyable {

    val serialNumbers: BehaviorRelay<MutableSet<String>> = BehaviorRelay.create()
    private val rx = CompositeDisposable()

    init {
        rx += aircraft.flightControllerManager.connected.switchMap { it.serialNumber }.subscribe(this::onConnected)
        rx += aircraft.batteryManager.connected.switchMap { it.serialNumber }.subscribe(this::onConnected)
        rx += aircraft.cameraManager.connected.switchMap { it.serialNumber }.subscribe(this::onConnected)
    }

    private fun onConnected(
            serialNumber: String
    ) {
        val set = this.getSet()
        set.add(serialNumber)
        serialNumbers.accept(set)
    }

    /**
     * Reuses the relay's current set, so serials accumulate and duplicates collapse. Only the
     * first arrival creates a new set.
     */
    private fun getSet() = serialNumbers.value ?: mutableSetOf()

    override fun destroy() {
        rx.dispose()
    }

}
