/*
 * Turns the flight controller's AirSense system information into a stream of AdsbInfo values, each
 * tagged with the Dji manufacturer. The constructor builds the mapped stream and subscribes to it
 * straight away. It keeps that subscription until destroy is called. Any other subscriber to adsb
 * runs the map step again for each value it receives.
 */
package com.selbenex.dji5system.model.flightcontroller

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbManufacturer

import dji.sdk.keyvalue.key.FlightControllerKey

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class AdsbDelegate : AdsbCapable {

    override val adsb: Observable<AdsbInfo>

    private val disposable: Disposable

    init {
        adsb = FlightControllerKey.KeyAirSenseSystemInformation
            .observe()
            .map { swarm ->
                AdsbInfo(
                    version = swarm.version,
                    warningLevel = swarm.warningLevel?.warningLevel(),
                    escapeDirection = swarm.escapeDirection?.escapeDirection(),
                    airplaneStates = swarm.airplaneStates.map { aircraft -> aircraft.airplaneState() },
                    manufacturer = AdsbManufacturer.Dji
                )
            }

        // Start observing the key right away, until destroy
        disposable = adsb.subscribe()
    }

    /**
     * This disposes only the subscription made in init. Subscribers to adsb must dispose their
     * own.
     */
    fun destroy() = disposable.dispose()

}
