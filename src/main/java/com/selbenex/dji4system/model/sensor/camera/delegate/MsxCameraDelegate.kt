/*
 * Adapts a DJI Camera's display mode, MSX level and dual-feed alignment offsets to the Rx streams
 * of MsxCamera. Every camera callback is wrapped in a Single or Completable that runs on the IO
 * scheduler and fails with a TimeoutException after ten seconds. Each readable setting pairs a
 * cached one-time camera read with a BehaviorRelay of Optional that starts empty. combineLatest
 * reports the relay's value once a write has succeeded and the camera's read until then. Setters
 * update their relay only on completion, so a failed or timed-out write leaves the reported value
 * unchanged.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.sensor.MsxLevel
import com.selbenex.dji4system.model.sensor.camera.type.MsxCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.ranges.IntRange

/**
 * offsetRange is reported for both the horizontal and the vertical axis. modes is only echoed back
 * by getSupportedDisplayModes and does not limit setDisplayMode.
 */
class MsxCameraDelegate(
    private val camera: Camera, offsetRange: IntRange, vararg modes: DisplayMode
) : MsxCamera {

    /**
     * Starts as an empty Optional rather than with no value, so combineLatest can emit as soon as
     * initialMode produces its first value. An empty Optional means no display mode has been set
     * through this object yet.
     */
    private val currentMode: BehaviorRelay<Optional<DisplayMode>> = BehaviorRelay.createDefault(Optional())
    /**
     * The camera is read lazily, on first subscription, and cache() shares that single read with
     * every later subscriber. A failed read is also cached and replayed, so displayMode then
     * errors for every subscriber.
     */
    private val initialMode = Single.create<SettingsDefinitions.DisplayMode> { emitter ->
        camera.getDisplayMode(object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.DisplayMode> {
            override fun onSuccess(result: SettingsDefinitions.DisplayMode?) {
                // A null success result is turned into an error so that the Single never carries
                // null.
                if (result == null) {
                    emitter.onError(NullPointerException())
                } else {
                    emitter.onSuccess(result)
                }
            }

            override fun onFailure(error: DJIError) {
                emitter.onError(DpsException("getDisplayMode", error))
            }
        })
    }.subscribeOn(Threads.ioScheduler).timeout(
        10L,
        TimeUnit.SECONDS,
        Threads.defaultScheduler,
        Single.error(TimeoutException("getDisplayMode"))
    ).flatMap { mode ->
        when (mode) {
            SettingsDefinitions.DisplayMode.VISUAL_ONLY -> Single.just(DisplayMode.Visual)
            SettingsDefinitions.DisplayMode.THERMAL_ONLY -> Single.just(DisplayMode.Thermal)
            SettingsDefinitions.DisplayMode.MSX -> Single.just(DisplayMode.Mix)
            SettingsDefinitions.DisplayMode.PIP -> getPipDisplayMode()
            else -> setDisplayMode(DisplayMode.Visual).andThen(Single.just(DisplayMode.Visual))
        }
    }.cache().toObservable()

    /**
     * Copied once at construction, so the supported list never changes afterwards.
     */
    private val supportedModes = modes.toList()

    /**
     * Called only from initialMode when the camera reports PIP. It makes one getPIPPosition read
     * with the same timeout and null handling as the other reads. ALIGN maps to PictureInPicture
     * and SIDE_BY_SIDE maps to SideBySide. Any other position switches the camera to visual and
     * reports Visual.
     */
    private fun getPipDisplayMode(): Single<DisplayMode> {
        return Single.create<SettingsDefinitions.PIPPosition> { emitter ->
            camera.getPIPPosition(object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PIPPosition> {
                override fun onSuccess(result: SettingsDefinitions.PIPPosition?) {
                    if (result == null) {
                        emitter.onError(NullPointerException())
                    } else {
                        emitter.onSuccess(result)
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getPIPPosition", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(
            10L,
            TimeUnit.SECONDS,
            Threads.defaultScheduler,
            Single.error(TimeoutException("getPIPPosition"))
        ).flatMap { position ->
            when (position) {
                SettingsDefinitions.PIPPosition.ALIGN -> Single.just(DisplayMode.PictureInPicture)
                SettingsDefinitions.PIPPosition.SIDE_BY_SIDE -> Single.just(DisplayMode.SideBySide)
                else -> setDisplayMode(DisplayMode.Visual).andThen(Single.just(DisplayMode.Visual))
            }
        }
    }

    /**
     * Emits nothing until initialMode succeeds, even if a mode was already set. After that it
     * emits again on every successful setDisplayMode.
     */
    override val displayMode = Observable.combineLatest(
        currentMode, initialMode,
        BiFunction<Optional<DisplayMode>, DisplayMode, DisplayMode> { optional, initial ->
            val (mode) = optional
            // An empty Optional yields null here, so the camera's cached mode is used until a mode
            // has been set through setDisplayMode.
            mode ?: initial
        }
    )

    override val supportedDisplayModes: Single<List<DisplayMode>> get() {
        return Single.just(supportedModes)
    }

    /**
     * Only the five listed modes are handled; any other yields an IllegalArgumentException without
     * touching the camera. Nothing runs until the returned Completable is subscribed, and each
     * subscription issues the camera calls again.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable {
        return when (mode) {
            DisplayMode.Mix -> setMsxDisplayMode()
            DisplayMode.PictureInPicture -> setPictureInPictureDisplayMode()
            DisplayMode.SideBySide -> setSideBySideDisplayMode()
            DisplayMode.Thermal -> setThermalDisplayMode()
            DisplayMode.Visual -> setVisualDisplayMode()
            else -> Completable.error(IllegalArgumentException())
        }.doOnComplete {
            // Runs only after every camera step of the chosen mode has completed. A partial
            // failure, such as a PIP mode switch followed by a failed position write, leaves
            // currentMode unchanged.
            currentMode.accept(Optional(mode))
        }
    }

    /**
     * A single camera call. Visual mode needs no MSX level or PIP position step.
     */
    private fun setVisualDisplayMode(): Completable {
        return Completable.create { emitter ->
            camera.setDisplayMode(SettingsDefinitions.DisplayMode.VISUAL_ONLY, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(e: DJIError?) {
                    if (e == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("setDisplayMode", e))
                    }
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(
            10L,
            TimeUnit.SECONDS,
            Threads.defaultScheduler,
            Completable.error(TimeoutException("setDisplayMode"))
        )
    }

    /**
     * concatArray runs the steps in order: the mode write first, then the MSX level is set to
     * MsxLevel.None. The level write is skipped if the mode write fails.
     */
    private fun setThermalDisplayMode(): Completable {
        return Completable.concatArray(
            Completable.create { emitter ->
                camera.setDisplayMode(
                    SettingsDefinitions.DisplayMode.THERMAL_ONLY,
                    object : CommonCallbacks.CompletionCallback<DJIError> {
                        override fun onResult(e: DJIError?) {
                            if (e == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(DpsException("setDisplayMode", e))
                            }
                        }
                    })
            }.subscribeOn(Threads.ioScheduler).timeout(
                10L,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setDisplayMode"))
            ), setMsxLevel(MsxLevel.None)
        )
    }

    /**
     * Both picture-in-picture variants use the SDK's PIP display mode and differ only in the PIP
     * position written afterwards, here ALIGN. The position write runs only after the mode write
     * succeeds.
     */
    private fun setPictureInPictureDisplayMode(): Completable {
        return Completable.concatArray(
            Completable.create { emitter ->
                camera.setDisplayMode(SettingsDefinitions.DisplayMode.PIP, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setDisplayMode", e))
                        }
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(
                10L,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setDisplayMode"))
            ),
            Completable.create { emitter ->
                camera.setPIPPosition(SettingsDefinitions.PIPPosition.ALIGN, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setPIPPosition", e))
                        }
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(
                10L,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setPIPPosition"))
            ))
    }

    /**
     * Same PIP display mode as picture-in-picture, followed by the SIDE_BY_SIDE position.
     * getPipDisplayMode maps that position back to SideBySide.
     */
    private fun setSideBySideDisplayMode(): Completable {
        return Completable.concatArray(
            Completable.create { emitter ->
                camera.setDisplayMode(SettingsDefinitions.DisplayMode.PIP, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setDisplayMode", e))
                        }
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(
                10L,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setDisplayMode"))
            ),
            Completable.create { emitter ->
                camera.setPIPPosition(SettingsDefinitions.PIPPosition.SIDE_BY_SIDE, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setPIPPosition", e))
                        }
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(
                10L,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setPIPPosition"))
            ))
    }

    /**
     * After switching to MSX, the level that msxLevel currently reports is written again. That is
     * the last level stored in currentLevel, or else the level first read from the camera.
     */
    private fun setMsxDisplayMode(): Completable {
        return Completable.concatArray(
            Completable.create { emitter ->
                camera.setDisplayMode(SettingsDefinitions.DisplayMode.MSX, object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(DpsException("setDisplayMode", e))
                        }
                    }
                })
            }.subscribeOn(Threads.ioScheduler).timeout(
                10L,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setDisplayMode"))
            ),
            msxLevel.take(1).flatMapCompletable { level -> setMsxLevel(level) })
    }

    /**
     * Empty until a level is stored. combineLatest then falls back to initialLevel.
     */
    private val currentLevel: BehaviorRelay<Optional<MsxLevel>> = BehaviorRelay.createDefault(Optional())
    /**
     * Read once and cached like initialMode. The raw integer from the camera is converted through
     * MsxLevel.of before it is shared.
     */
    private val initialLevel = Single.create<Int> { emitter ->
        camera.getMSXLevel(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(result: Int?) {
                if (result == null) {
                    emitter.onError(NullPointerException())
                } else {
                    emitter.onSuccess(result)
                }
            }

            override fun onFailure(error: DJIError) {
                emitter.onError(DpsException("getMsxLevel", error))
            }
        })
    }.subscribeOn(Threads.ioScheduler).timeout(
        10L,
        TimeUnit.SECONDS,
        Threads.defaultScheduler,
        Single.error(TimeoutException("getMsxLevel"))
    ).map { percent -> MsxLevel.of(percent) }.cache().toObservable()

    /**
     * Waits for initialLevel before emitting anything. It emits again whenever currentLevel
     * receives a value.
     */
    override val msxLevel = Observable.combineLatest(
        currentLevel, initialLevel,
        BiFunction<Optional<MsxLevel>, MsxLevel, MsxLevel> { optional, initial ->
            val (level) = optional
            level ?: initial
        }
    )

    /**
     * Sends level.percent to the camera. setThermalDisplayMode and setMsxDisplayMode also call
     * this as their second step.
     */
    override fun setMsxLevel(level: MsxLevel): Completable {
        return Completable.create { emitter ->
            camera.setMSXLevel(level.percent, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(e: DJIError?) {
                    if (e == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("setMsxLevel", e))
                    }
                }
            })
        }.subscribeOn(Threads.ioScheduler).timeout(
            10L,
            TimeUnit.SECONDS,
            Threads.defaultScheduler,
            Completable.error(TimeoutException("setMsxLevel"))
        ).doOnComplete {
            currentLevel.accept(Optional(level))
        }
    }

    /**
     * Holds the offset in the exposed sign convention, not the camera's, so no second negation is
     * needed when it is read.
     */
    private val currentHorizontal: BehaviorRelay<Optional<Int>> = BehaviorRelay.createDefault(Optional())
    /**
     * The raw camera value is cached. The sign is flipped only where it is combined into
     * offsetHorizontal.
     */
    private val initialHorizontal = Single.create<Int> { emitter ->
        camera.getDualFeedHorizontalAlignmentOffset(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(result: Int?) {
                if (result == null) {
                    emitter.onError(NullPointerException())
                } else {
                    emitter.onSuccess(result)
                }
            }

            override fun onFailure(error: DJIError) {
                emitter.onError(DpsException("getDualFeedHorizontalAlignmentOffset", error))
            }
        })
    }.subscribeOn(Threads.ioScheduler).timeout(
        10L,
        TimeUnit.SECONDS,
        Threads.defaultScheduler,
        Single.error(TimeoutException("getDualFeedHorizontalAlignmentOffset"))
    ).cache().toObservable()

    // The camera reports and takes offsets with the opposite sign of the exposed value.
    override val offsetHorizontal = Observable.combineLatest(currentHorizontal, initialHorizontal,
        BiFunction<Optional<Int>, Int, Int> { optional, initial ->
            val (integer) = optional
            // Example: the camera reports 5, so 5 is cached and -5 is exposed until
            // setOffsetHorizontal stores a value.
            integer ?: -initial
        })

    /**
     * A fixed range taken from the constructor. The setters below do not check offsets against it.
     */
    override val offsetHorizontalRange: Observable<IntRange> = Observable.just(offsetRange)

    /**
     * Example: setOffsetHorizontal(3) sends -3 to the camera and, on success, stores 3, so
     * offsetHorizontal then emits 3.
     */
    override fun setOffsetHorizontal(offset: Int): Completable {
        return Completable.create { emitter ->
            camera.setDualFeedHorizontalAlignmentOffset(
                -offset,
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(
                                    DpsException("setDualFeedHorizontalAlignmentOffset", e))
                        }
                    }
                })
        }.subscribeOn(Threads.ioScheduler).timeout(
                10L,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setDualFeedHorizontalAlignmentOffset"))
        ).doOnComplete {
            currentHorizontal.accept(Optional(offset))
        }
    }

    /**
     * Same scheme as currentHorizontal, in the exposed sign convention.
     */
    private val currentVertical: BehaviorRelay<Optional<Int>> = BehaviorRelay.createDefault(Optional())
    private val initialVertical = Single.create<Int> { emitter ->
        camera.getDualFeedVerticalAlignmentOffset(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(result: Int?) {
                if (result == null) {
                    emitter.onError(NullPointerException())
                } else {
                    emitter.onSuccess(result)
                }
            }

            override fun onFailure(error: DJIError) {
                emitter.onError(DpsException("getDualFeedVerticalAlignmentOffset", error))
            }
        })
    }.subscribeOn(Threads.ioScheduler).timeout(
        10L,
        TimeUnit.SECONDS,
        Threads.defaultScheduler,
        Single.error(TimeoutException("getDualFeedVerticalAlignmentOffset"))
    ).cache().toObservable()

    /**
     * Same fallback and sign flip as offsetHorizontal. A cached camera value of -2 is exposed as
     * 2.
     */
    override val offsetVertical = Observable.combineLatest(currentVertical, initialVertical,
        BiFunction<Optional<Int>, Int, Int> { optional, initial ->
            val (integer) = optional
            integer ?: -initial
        })

    /**
     * Negates the offset before it goes to the camera. Example: setOffsetVertical(-4) sends 4 and
     * stores -4 once the write completes.
     */
    override fun setOffsetVertical(offset: Int): Completable {
        return Completable.create { emitter ->
            camera.setDualFeedVerticalAlignmentOffset(
                -offset,
                object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(e: DJIError?) {
                        if (e == null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(
                                    DpsException("setDualFeedVerticalAlignmentOffset", e))
                        }
                    }
                })
        }.subscribeOn(Threads.ioScheduler).timeout(
                10L,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setDualFeedVerticalAlignmentOffset"))
        ).doOnComplete {
            currentVertical.accept(Optional(offset))
        }
    }

    /**
     * The same offsetRange as the horizontal axis; one range covers both axes.
     */
    override val offsetVerticalRange: Observable<IntRange> = Observable.just(offsetRange)

    /**
     * Runs in order, horizontal first. The vertical reset is skipped if the horizontal one fails
     * or times out. Zero needs no sign flip, and both relays end up holding 0 on success.
     */
    override fun resetOffsets(): Completable {
        return setOffsetHorizontal(0).andThen(setOffsetVertical(0))
    }
}
