/*
 * Wraps an IxtetoXT706 camera as a ThermalCamera by turning each callback-based SDK call into an
 * Rx Single or Completable. Each of these subscribes on ioScheduler and fails with a
 * TimeoutException if the SDK does not answer in time. Display mode and IR position are each read
 * once from the camera, cached, and merged with a relay that holds the last value this delegate
 * set successfully, so observers see the latest known value without querying again. Setters write
 * to those relays only after the SDK reports success. IR offsets are exposed with the opposite
 * sign of the SDK's deltaX and deltaY.
 */
package com.selbenex.ixteto15system.model.sensor.camera.delegate

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.camera.XT706.IrColor
import com.ixteto.common.camera.XT706.IrPosition
import com.ixteto.common.error.IxtetoError
import com.ixteto.sdk.camera.IxtetoXT706
import com.ixteto.common.camera.XT706.DisplayMode as IxtetoDisplayMode
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.toDisplayMode
import com.selbenex.ixteto15system.common.extension.toSdkDisplayMode
import com.selbenex.ixteto15system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Adapts IxtetoXT706 callbacks to Rx types. SDK calls subscribe on ioScheduler, and timeout timers
 * run on defaultScheduler.
 */
class ThermalCameraDelegate(private val camera: IxtetoXT706) : ThermalCamera {

    // Display mode
    private val currentMode = BehaviorRelay.createDefault(Optional<DisplayMode>())

    /**
     * Nothing runs until the first subscription. After that, cache() shares the outcome of this
     * one SDK read with every later subscriber, so getDisplayMode is not called again once it has
     * succeeded. A null result becomes an error instead of being passed on.
     */
    private val initialMode: Observable<DisplayMode> = Single.create<IxtetoDisplayMode> { emitter ->
        camera.getDisplayMode(object : CallbackWithOneParam<IxtetoDisplayMode?> {
            override fun onSuccess(result: IxtetoDisplayMode?) {
                if (result == null) {
                    emitter.onError(NullPointerException("getDisplayMode"))
                } else {
                    emitter.onSuccess(result)
                }
            }

            override fun onFailure(error: IxtetoError) {
                emitter.onError(Ixteto15Exception("getDisplayMode", error))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getDisplayMode")))
        .backoff(Ixteto15Timeout.RETRY_MS)
        .map { it.toDisplayMode() }
        .cache()
        .toObservable()

    /**
     * combineLatest emits nothing until initialMode has produced a value, even if currentMode
     * already holds one. After that, a mode stored by setDisplayMode wins, and an empty Optional
     * falls back to the initial read.
     */
    override val displayMode: Observable<DisplayMode> = Observable.combineLatest(
        currentMode,
        initialMode,
        BiFunction { optional: Optional<DisplayMode>, initial: DisplayMode ->
            optional.component1() ?: initial
        }
    )

    // IR position; the exposed offsets are the negated SDK deltas
    private val currentPosition = BehaviorRelay.createDefault(Optional<IrPosition>())

    /**
     * Follows the same pattern as initialMode: one cached getIrPosition read, with a null result
     * mapped to an error.
     */
    private val initialPosition: Observable<IrPosition> = Single.create<IrPosition> { emitter ->
        camera.getIrPosition(object : CallbackWithOneParam<IrPosition?> {
            override fun onSuccess(result: IrPosition?) {
                if (result == null) {
                    emitter.onError(NullPointerException("getIrPosition"))
                } else {
                    emitter.onSuccess(result)
                }
            }

            override fun onFailure(error: IxtetoError) {
                emitter.onError(Ixteto15Exception("getIrPosition", error))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getIrPosition")))
        .cache()
        .toObservable()

    /**
     * The merged position that the offset streams and both offset setters read. A position stored
     * by setIrPosition replaces the initial read.
     */
    private val irPosition: Observable<IrPosition> = Observable.combineLatest(
        currentPosition,
        initialPosition,
        BiFunction { optional: Optional<IrPosition>, initial: IrPosition -> optional.component1() ?: initial }
    )

    /**
     * For example, an SDK deltaX of 2 is reported as a horizontal offset of -2.
     */
    override val offsetHorizontal: Observable<Int> = irPosition.map { -it.deltaX }

    /**
     * A fixed range that is never queried from the camera.
     */
    override val offsetHorizontalRange: Observable<IntRange> = Observable.just(-5..+5)

    override val offsetVertical: Observable<Int> = irPosition.map { -it.deltaY }

    override val offsetVerticalRange: Observable<IntRange> = Observable.just(-5..+5)

    /**
     * Because this is a getter, each access builds a new Single holding the same three modes.
     */
    override val supportedDisplayModes: Single<List<DisplayMode>>
        get() = Single.just(listOf(DisplayMode.Visual, DisplayMode.Thermal, DisplayMode.PictureInPicture))

    /**
     * currentMode changes only after the SDK confirms, so displayMode never shows a mode that
     * failed or timed out.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable {
        return Completable.create { emitter ->
            camera.setDisplayMode(mode.toSdkDisplayMode(), object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setDisplayMode", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(5, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setDisplayMode")))
            .doOnComplete { currentMode.accept(Optional(mode)) }
    }

    /**
     * Sends zero for both deltas, so after success both offsets read 0.
     */
    override fun resetOffsets(): Completable {
        return setIrPosition(IrPosition(0, 0))
    }

    /**
     * take(1) waits for the merged position, so the SDK is not called before the initial read
     * completes. The current deltaY is kept and only the horizontal part changes. For example,
     * offset 3 with deltaY 1 sends IrPosition(-3, 1), and offsetHorizontal then emits 3.
     */
    override fun setOffsetHorizontal(offset: Int): Completable {
        return irPosition
            .take(1)
            .flatMapCompletable {
                setIrPosition(IrPosition(-offset, it.deltaY))
            }
    }

    /**
     * Mirrors setOffsetHorizontal: it keeps the current deltaX and negates the requested vertical
     * offset.
     */
    override fun setOffsetVertical(offset: Int): Completable {
        return irPosition
            .take(1)
            .flatMapCompletable {
                setIrPosition(IrPosition(it.deltaX, -offset))
            }
    }

    /**
     * Every offset change passes through here. currentPosition is updated only on success, and
     * that update makes irPosition and both offset streams emit the new values.
     */
    private fun setIrPosition(position: IrPosition): Completable {
        return Completable.create { emitter ->
            camera.setIrPosition(position, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setIrPosition", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setIrPosition")))
            .doOnComplete { currentPosition.accept(Optional(position)) }
    }

    /**
     * Triggers the SDK's IR flush shutter. No cached state changes, so none of the exposed streams
     * emit as a result.
     */
    override fun setFlatFieldCorrection(): Completable {
        return Completable.create { emitter ->
            camera.setIrFlushShutter(object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setIrFlushShutter", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setIrFlushShutter")))
    }

    /**
     * Unlike display mode and position, the palette is not cached. Each access builds a new
     * Single, each subscription queries the camera, and failures are retried through backoff.
     */
    override val thermalPalette: Single<IrColor> get() {
        return Single.create<IrColor> { emitter ->
            camera.getIrColor(object : CallbackWithOneParam<IrColor?> {
                override fun onSuccess(result: IrColor?) {
                    if (result == null) {
                        emitter.onError(NullPointerException("getIrColor"))
                    } else {
                        emitter.onSuccess(result)
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getIrColor", error))
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getIrColor")))
        .backoff(Ixteto15Timeout.RETRY_MS)
    }

    /**
     * The palette is not stored locally, so thermalPalette reads it back from the camera each
     * time.
     */
    override fun setThermalPalette(palette: IrColor): Completable {
        return Completable.create { emitter ->
            camera.setIrColor(palette, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setIrColor", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setIrColor")))
    }
}
