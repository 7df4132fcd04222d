/*
 * Exposes the front and rear arm LEDs as reactive state and as commands. The lamp is read once
 * from the SDK with a timeout and the backoff operator, then cached. After that, the last
 * successfully written lamp overrides the lamp that was read, and both LED streams are derived
 * from the merged value. Setting one side takes the latest lamp, changes only that side, writes
 * the whole lamp back and, once the write completes, records the lamp as current.
 */
package com.selbenex.ixteto15system.model.flightcontroller.delegate

import com.ixteto.common.flycontroller.LedPilotLamp
import com.ixteto.sdk.flycontroller.IxtetoFlyController
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.setFrontEnabled
import com.selbenex.ixteto15system.common.extension.setRearEnabled
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightcontroller.type.ArmLedFlightController
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ArmLedFlightControllerDelegate constructor(
    internal val controller: IxtetoFlyController
) : ArmLedFlightController {

    override val isFrontLedEnabled: Observable<Boolean> get() {
        return frontLedEnabledStream
    }

    override val isRearLedEnabled: Observable<Boolean> get() {
        return rearLedEnabledStream
    }

    override fun setFrontLedEnabled(enabled: Boolean): Completable {
        // take(1) uses the latest known lamp, so the rear setting is written back unchanged. The
        // first call waits for the initial SDK read, because the combined stream emits nothing
        // until that read arrives.
        return lamp.take(1)
            .flatMapCompletable {
                setLedPilotLamp(
                    it.setFrontEnabled(
                        enabled
                    )
                )
            }
    }

    override fun setRearLedEnabled(enabled: Boolean): Completable {
        return lamp.take(1)
            .flatMapCompletable {
                setLedPilotLamp(
                    it.setRearEnabled(
                        enabled
                    )
                )
            }
    }

    /**
     * Runs the write on the io scheduler and fails with a TimeoutException if the SDK does not
     * answer within TIMEOUT_S seconds. currentLamp is updated only on completion, so a failed or
     * timed-out write leaves the reported LED state unchanged.
     */
    private fun setLedPilotLamp(lamp: LedPilotLamp): Completable {
        return Completable.create(SetLedPilotLampOnSubscribe("setLedPilotLamp", this, lamp))
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setLedPilotLamp")))
            .doOnComplete { currentLamp.accept(Optional(lamp)) }
    }

    /**
     * Starts out holding an empty Optional, so combineLatest can emit as soon as the initial read
     * arrives. LampFallback then falls back to the read lamp until a write succeeds.
     */
    private val currentLamp = BehaviorRelay.createDefault(Optional<LedPilotLamp>(null))
    /**
     * cache() means the SDK read happens only on the first subscription, and its result is
     * replayed to every later subscriber and to every later set call.
     */
    private val initialLamp: Observable<LedPilotLamp> =
        Single.create(LedPilotLampOnSubscribe<LedPilotLamp>("getLedPilotLamp", this))
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getLedPilotLamp")))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()
    /**
     * Kotlin initializes properties in declaration order. currentLamp and initialLamp must
     * therefore stay declared above this line, or they would still be null here.
     */
    private val lamp: Observable<LedPilotLamp> = Observable.combineLatest(
        currentLamp, initialLamp, LampFallback
    )
    private val frontLedEnabledStream = lamp.map(FrontLedEnabledMapper)
    private val rearLedEnabledStream = lamp.map(RearLedEnabledMapper)
}
