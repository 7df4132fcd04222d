/*
 * Exposes the aircraft beacon as a light accessory that can be switched on and off. Its on state
 * is read from the megaphone manager's stream, while switching goes through the flight
 * controller's night control. The pill button is rebuilt for each distinct state, and a click
 * starts setEnabled, whose subscription is kept in a shared composite so destroy can cancel
 * toggles still in flight.
 */
package com.selbenex.ixteto15system.model.accessory

import com.ixteto.IxtetoNet2.aircraft.megaphone.MegaphoneManager
import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.sdk.flycontroller.Evo2FlyController
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.extension.observe
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.accessory.LightAccessory
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class Beacon(private val controller: Evo2FlyController) : Destroyable, LightAccessory {

    override val id: String = "beacon"

    override val name: LocalizedResource = LocalizedResource(R.string.beacon)

    /**
     * Holds the subscriptions started by pill-button clicks; it is disposed only in destroy.
     */
    private val rxDisposable = CompositeDisposable()

    // The beacon counts as on whenever the megaphone reports a positive adjust value
    override val isEnabled: Observable<Boolean> = MegaphoneManager
        .instance()
        .observe()
        .map { it.adjustValue > 0 }
        .distinctUntilChanged()

    /**
     * Each emission builds a new button carrying the current state, so the button follows the
     * megaphone reading rather than the last click.
     */
    override val pillButton: Observable<PillButton> = isEnabled.map {
        SimplePillButton(
            LocalizedIconResource(
                R.drawable.ic_accessory_beacon,
                R.string.beacon,
                true
            ),
            0,
            it
        ) { new ->
            rxDisposable += setEnabled(new)
                .execute()
        }
    }

    /**
     * True sends level 100 and false sends 0; the SDK callback either completes the Completable or
     * fails it with an Ixteto15Exception that wraps the SDK error.
     */
    override fun setEnabled(enabled: Boolean): Completable {
        // The call runs on the io scheduler, and if no callback arrives within 10 seconds the
        // Completable fails with TimeoutException instead of waiting forever.
        return Completable.create { emitter ->
            val callback = object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("doNightCtrl", error))
                }
            }

            controller.doNightCtrl(if (enabled) 100 else 0, callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("doNightCtrl"))
            )
    }

    override fun destroy() {
        rxDisposable.dispose()
    }
}
