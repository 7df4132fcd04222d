/*
 * Adds bottom-light behaviour, delegated to a BottomLightAssistantDelegate built on the same
 * FlightAssistant, to the base assistant's connect and disconnect lifecycle. Connecting also
 * starts a read of the initial bottom-light mode, and that subscription is kept until disconnect.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant

import com.selbenex.dji4system.model.flightcontroller.assistant.delegate.BottomLightAssistantDelegate
import com.selbenex.dji4system.model.flightcontroller.assistant.type.BottomLightAssistant
import com.selbenex.pilotkit.common.extension.execute
import dji.sdk.flightcontroller.FlightAssistant
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class M2FlightAssistant(flightAssistant: FlightAssistant)
    : BaseFlightAssistant(flightAssistant),
    BottomLightAssistant by BottomLightAssistantDelegate(flightAssistant) {

    private val rxDisposable = CompositeDisposable()

    override fun connect() {
        super.connect()
        // The subscription is held so disconnect can cancel a read that is still pending.
        rxDisposable += getInitialBottomLightMode().execute()
    }

    override fun disconnect() {
        rxDisposable.dispose()
        super.disconnect()
    }

}
