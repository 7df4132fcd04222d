/*
 * Exposes thermal palette and flat-field correction controls for either a whole DJI Camera or a
 * single Lens, chosen by the Either given at construction. Every method matches on that Either and
 * sends the same call and the same callback to the left Camera or the right Lens, so both paths
 * map results the same way. The supported palettes are read immediately. The trigger, get and set
 * calls run their SDK request on Threads.ioScheduler when subscribed and report completion, a
 * value or a DpsException. They fail with a TimeoutException if no callback arrives within ten
 * seconds.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.concurrent.Threads
import dji.common.camera.SettingsDefinitions.ThermalPalette
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import dji.sdk.camera.Lens
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ThermalCameraDelegate(
    either: Either<out Camera, out Lens>
): ThermalCamera {

    /**
     * The cast drops the out projections so that the when branches below can read left as Camera
     * and right as Lens.
     */
    @Suppress("UNCHECKED_CAST")
    private val either: Either<Camera, Lens> = either as Either<Camera, Lens>

    override val supportedThermalPalettes: Single<Array<ThermalPalette>> get() {
        // Rebinding the property to a local lets the when smart-cast it to Left or Right. A null
        // palette range from either capabilities object becomes an empty array. As with
        // Single.just in general, the range is read at call time and not per subscription.
        return Single.just(when (val either = either) {
            is Either.Left -> either.left.capabilities.thermalPaletteRange()
            is Either.Right -> either.right.capabilities.thermalPaletteRange()
        } ?: emptyArray())
    }

    override fun setFlatFieldCorrection(): Completable {
        return Completable.create { emitter ->
            val completionCallback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        // The error is tagged with the SDK call name triggerThermalFFC rather than
                        // this method's name, which matches the timeout message below.
                        emitter.onError(DpsException("triggerThermalFFC", error))
                    }
                }
            }

            when (val either = either) {
                is Either.Left -> either.left.triggerThermalFFC(completionCallback)
                is Either.Right -> either.right.triggerThermalFFC(completionCallback)
            }
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("triggerThermalFFC")))
    }

    override val thermalPalette: Single<ThermalPalette> get() {
        return Single.create<ThermalPalette> { emitter ->
            val completionCallbackWith = object : CommonCallbacks.CompletionCallbackWith<ThermalPalette> {
                override fun onSuccess(result: ThermalPalette?) {
                    // A Single cannot emit null, so a null palette fails with NullPointerException
                    // rather than succeeding.
                    if (result == null) {
                        emitter.onError(NullPointerException())
                    } else {
                        emitter.onSuccess(result)
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getThermalPalette", error))
                }
            }

            when (val either = either) {
                is Either.Left -> either.left.getThermalPalette(completionCallbackWith)
                is Either.Right -> either.right.getThermalPalette(completionCallbackWith)
            }
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getThermalPalette")))
    }

    /**
     * Completes only when the SDK reports a null error. Any reported error becomes a DpsException
     * tagged "setThermalPalette", and a missing callback ends with the ten-second
     * TimeoutException.
     */
    override fun setThermalPalette(palette: ThermalPalette): Completable {
        return Completable.create { emitter ->
            val completionCallback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("setThermalPalette", error))
                    }
                }
            }

            when (val either = either) {
                is Either.Left -> either.left.setThermalPalette(palette, completionCallback)
                is Either.Right -> either.right.setThermalPalette(palette, completionCallback)
            }
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setThermalPalette")))
    }
}
