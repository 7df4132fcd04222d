/*
 * Wraps the flight assistant's callback-based downward fill light calls in RxJava types, each run
 * on the IO scheduler and failed with a TimeoutException after 10 seconds. A successful read or
 * write also pushes the mode into a shared relay, so subscribers see the latest known mode from
 * either path. Neither call needs to come first.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.flightcontroller.assistant.type.BottomLightAssistant
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.error.DJIError
import dji.common.flightcontroller.flightassistant.FillLightMode
import dji.common.util.CommonCallbacks
import dji.sdk.flightcontroller.FlightAssistant
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BottomLightAssistantDelegate(private val flightAssistant: FlightAssistant) : BottomLightAssistant {

    /**
     * Holds no value until a read or write first succeeds; after that it replays the latest mode
     * to new subscribers.
     */
    override val bottomLightMode: BehaviorRelay<FillLightMode> = BehaviorRelay.create()

    override fun getInitialBottomLightMode(): Single<FillLightMode> {
        return Single.create<FillLightMode> { emitter ->
            flightAssistant.getDownwardFillLightMode(object : CommonCallbacks.CompletionCallbackWith<FillLightMode> {
                override fun onSuccess(result: FillLightMode?) {
                    // A null result becomes an error, so the Single never emits null.
                    result?.let { emitter.onSuccess(it) } ?: emitter.onError(NullPointerException())
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getDownwardFillLightMode", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getDownwardFillLightMode")))
                .doOnSuccess { bottomLightMode.accept(it) }
                .backoff(100)
    }

    override fun setBottomLightMode(mode: FillLightMode): Completable {
        return Completable.create { emitter ->
            flightAssistant.setDownwardFillLightMode(mode, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(e: DJIError?) {
                    // A null error is taken as success.
                    e?.let { emitter.onError(DpsException("setDownwardFillLightMode", e)) } ?: emitter.onComplete()
                }
            })
        }.subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setDownwardFillLightMode")))
                .doOnComplete { bottomLightMode.accept(mode) }
    }
}
