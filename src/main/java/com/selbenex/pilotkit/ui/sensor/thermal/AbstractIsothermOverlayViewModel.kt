/*
 * Exposes an isotherm-capable sensor control as UI state and forwards user actions back to it,
 * leaving subclasses to supply the control stream and temperature unit stream. Each LiveData
 * property is built lazily from `control`, and most re-subscribe to the newest control through
 * `switchMap`. Setters take a single control emission and run one command on it. Presets reset the
 * slider's range, apply the preset, then zoom the range around the new thresholds through
 * `zoomIsothermRange`, which `sliderPair` merges with the control's maximum range. All
 * subscriptions live in `rxDisposable` and end in `onCleared`.
 */
package com.selbenex.pilotkit.ui.sensor.thermal

import android.graphics.PointF
import android.graphics.RectF
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.span
import com.selbenex.pilotkit.common.extension.coerceIn
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.ui.SliderState
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import kotlin.ranges.IntRange

abstract class AbstractIsothermOverlayViewModel : ViewModel() {

    /**
     * Source of the active control; a new emission makes every `switchMap` below drop the previous
     * control's streams.
     */
    protected abstract val control: Observable<out IsothermControl>
    protected abstract val temperatureUnitSystem: Observable<UnitSystem>

    /**
     * Keeps only control emissions that also support measurement, so measure streams and setters
     * stay silent or wait for a control of that kind.
     */
    private val thermalMeasureControl by lazy { control.ofType(ThermalMeasureControl::class.java) }
    private val thermalOverlayControl by lazy { control.ofType(ThermalOverlayControl::class.java) }

    /**
     * Carries ranges that override the control's maximum range in `sliderPair`, since the two are
     * merged and the latest of either wins.
     */
    private val zoomIsothermRange: PublishRelay<IntRange> = PublishRelay.create()

    private val rxDisposable = CompositeDisposable()
    /**
     * Holding the zoom subscription in a serial disposable lets each `set` dispose the previous
     * one, and adding it to `rxDisposable` ends it in `onCleared`.
     */
    private val zoomDisposable = SerialDisposable().also { rxDisposable += it }

    override fun onCleared() = rxDisposable.dispose()

    /** Contains [Pair<AreaAggregate, UnitSystem>] stream data */
    val areaAggregate: LiveData<Pair<AreaAggregate, UnitSystem>> by lazy {
        Observables.combineLatest(
            thermalMeasureControl.switchMap { it.measureAreaAggregate },
            temperatureUnitSystem,
        )
            .toDistinctLiveData()
    }

    /**
     * True only while thermal gain is below `ThermalGain.High`.
     */
    val isFireEnabled: LiveData<Boolean> by lazy {
        control
            .switchMap { it.thermalGain }
            .map { it < ThermalGain.High }
            .toDistinctLiveData()
    }

    /**
     * True only when isotherm is on, the config equals the control's fire preset and gain is below
     * High, so the fire preset reads as inactive under high gain.
     */
    val isFirePreset: LiveData<Boolean> by lazy {
        Observable.combineLatest(
            control.switchMap { it.isIsothermEnabled },
            control.switchMap { it.isothermConfig },
            control.map { it.presetFire },
            control.switchMap { it.thermalGain },
            Function4 { enabled: Boolean, isothermConfig: IsothermConfig, presetFire: IsothermConfig, thermalGain: ThermalGain -> enabled && isothermConfig == presetFire && thermalGain < ThermalGain.High },
        )
            .toDistinctLiveData()
    }

    val isIsothermEnabled: LiveData<Boolean> by lazy {
        control
            .switchMap { it.isIsothermEnabled }
            .toDistinctLiveData()
    }

    /**
     * Unlike the fire check, gain plays no part here.
     */
    val isPersonPreset: LiveData<Boolean> by lazy {
        Observable.combineLatest(
            control.switchMap { it.isIsothermEnabled },
            control.map { it.presetPerson },
            control.switchMap { it.isothermConfig },
            Function3 { enabled: Boolean, presetPerson: IsothermConfig, isothermConfig: IsothermConfig -> enabled && isothermConfig == presetPerson },
        )
            .toDistinctLiveData()
    }

    /** Contains [Pair<SliderState?, UnitSystem>] stream data */
    val sliderPair: LiveData<Pair<SliderState?, UnitSystem>> by lazy {
        // Config changes are debounced by 500 ms, so a fast burst of edits rebuilds the slider
        // once. A `Custom` config gives a null slider state with the unit system still attached.
        Observable.combineLatest(
            control
                .switchMap { it.isothermConfig }
                .debounce(500, TimeUnit.MILLISECONDS),
            control.switchMap { it.maxIsothermRange }.mergeWith(zoomIsothermRange),
            temperatureUnitSystem,
            Function3 { isothermConfig: IsothermConfig, isothermRange: IntRange, temperatureUnitSystem: UnitSystem ->
                if (isothermConfig is IsothermConfig.Custom) null to temperatureUnitSystem
                else getSliderState(isothermConfig, isothermRange) to temperatureUnitSystem
            },
        )
            .toDistinctLiveData()
    }

    /** Contains [Pair<Float, UnitSystem>] stream data */
    val spotTemperature: LiveData<Pair<Float, UnitSystem>> by lazy {
        Observables.combineLatest(
            thermalMeasureControl.switchMap { it.measureSpotTemperature },
            temperatureUnitSystem,
        )
            .toDistinctLiveData()
    }

    /** Contains [ThermalOverlay] stream data */
    val thermalOverlay: LiveData<ThermalOverlay> by lazy {
        thermalOverlayControl
            .switchMap { it.thermalOverlay }
            .toDistinctLiveData()
    }

    /**
     * The reset comes first, so the slider returns to the full range before the preset applies;
     * `concatArray` then runs the steps in order, so zooming starts only after the enable and
     * config commands have completed.
     */
    fun setFirePreset() {
        resetMaxIsothermRange()
        rxDisposable += control
            .take(1)
            .flatMapCompletable { control ->
                Completable.concatArray(
                    control.setIsothermEnabled(true),
                    control.setIsothermConfig(control.presetFire),
                    Completable.create { emitter ->
                        zoomMaxIsothermRange()
                        emitter.onComplete()
                    },
                )
            }
            .execute()
    }

    /**
     * `take(1)` sends the command to the current control only, and the subscription is disposed in
     * `onCleared` if still pending.
     */
    fun setIsothermEnabled(enabled: Boolean) =
        rxDisposable.plusAssign(
            control
                .take(1)
                .flatMapCompletable { it.setIsothermEnabled(enabled) }
                .execute(),
        )

    fun setIsothermConfig(config: IsothermConfig) =
        rxDisposable.plusAssign(
            control
                .take(1)
                .flatMapCompletable { it.setIsothermConfig(config) }
                .execute(),
        )

    /**
     * Waits for the first control that supports measurement, because the source is filtered by
     * type.
     */
    fun setMeasureArea(rect: RectF) =
        rxDisposable.plusAssign(
            thermalMeasureControl
                .take(1)
                .flatMapCompletable { it.setMeasureArea(rect) }
                .execute(),
        )

    fun setMeasureSpot(point: PointF) =
        rxDisposable.plusAssign(
            thermalMeasureControl
                .take(1)
                .flatMapCompletable { it.setMeasureSpot(point) }
                .execute(),
        )

    /**
     * Same sequence as `setFirePreset`, using the control's person preset.
     */
    fun setPersonPreset() {
        resetMaxIsothermRange()
        rxDisposable += control
            .take(1)
            .flatMapCompletable { control ->
                Completable.concatArray(
                    control.setIsothermEnabled(true),
                    control.setIsothermConfig(control.presetPerson),
                    Completable.create { emitter ->
                        zoomMaxIsothermRange()
                        emitter.onComplete()
                    },
                )
            }
            .execute()
    }

    fun resetMaxIsothermRange() {
        // Only the current maximum range is forwarded to zoomIsothermRange, and a zoom stops
        // following the config.
        zoomDisposable.set(null)
        // Emits the current maximum range once; later changes to the maximum still reach the
        // slider through the merged control stream in `sliderPair`.
        rxDisposable += control.switchMap { it.maxIsothermRange }
            .take(1)
            .execute { range -> zoomIsothermRange.accept(range) }
    }

    fun zoomMaxIsothermRange() {
        // Keeps following both config and maximum range until reset or replaced, pushing a new
        // zoom on each change.
        zoomDisposable.set(Observables.combineLatest(
            control.switchMap { it.isothermConfig },
            control.switchMap { it.maxIsothermRange },
        )
            .execute { (config, range) ->
                val zoomedRange = (config.lower - 5..config.upper + 5)
                    .coerceIn(range)
                // Ranges with a span of 2 or less are dropped, so the slider keeps its last range.
                if (zoomedRange.span > 2) zoomIsothermRange.accept(zoomedRange)
            })
    }

    /**
     * Builds slider state in up to three tries: the exact thresholds, then the thresholds clamped
     * into the range, then the range's own bounds. Later tries set `error = true` to mark values
     * that differ from the config. If `SliderState.from` gives null and the span is 2 or less, the
     * result is null.
     */
    internal fun getSliderState(config: IsothermConfig, range: IntRange): SliderState? {
        val isExtended = config is IsothermConfig.Extended

        val temperatures = if (!isExtended) {
            listOf(
                config.lower,
                config.upper,
            )
        } else {
            // `middle` resolves here only because `config` is smart-cast to `Extended` inside this
            // branch.
            config.run {
                listOf(
                    lower,
                    middle,
                    upper,
                )
            }
        }

        // `from` returns null when the values cannot form a state for this range, which triggers
        // the fallbacks below.
        var sliderState = SliderState.from(range, temperatures, error = false)

        // Temperatures don't fit the range: retry with each value clamped into it
        if (sliderState == null && range.span > 2) {
            sliderState = SliderState
                .from(
                    range,
                    values = if (isExtended) {
                        // Each limit leaves room for the others, so the order stays lower < middle
                        // < upper. With range 0..10, the values -5, 5 and 20 become 0, 5 and 10.
                        config.run {
                            listOf(
                                lower.coerceIn(range.first..range.last - 2),
                                middle.coerceIn(range.first + 1 until range.last),
                                upper.coerceIn(range.first + 2..range.last),
                            )
                        }
                    } else {
                        // Lower stops one below the last value and upper one above the first, so
                        // the two can never coincide.
                        listOf(
                            config.lower.coerceIn(range.first until range.last),
                            config.upper.coerceIn(range.first + 1..range.last),
                        )
                    },
                    error = true,
                )
        }

        // Still no valid state: fall back to the range bounds (and its midpoint)
        if (sliderState == null && range.span > 2) {
            sliderState = SliderState.from(
                range,
                values = if (isExtended) {
                    // The middle handle sits half the span above `range.first`.
                    listOf(
                        range.first,
                        range.span / 2 + range.first,
                        range.last,
                    )
                } else {
                    listOf(
                        range.first,
                        range.last,
                    )
                },
                error = true,
            )
        }
        return sliderState
    }
}
