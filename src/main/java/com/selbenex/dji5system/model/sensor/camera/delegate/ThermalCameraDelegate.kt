/*
 * Exposes a thermal camera's settings and readings as reactive streams, and writes changes back,
 * by reading and writing DJI camera keys for one component on the thermal lens. The read side maps
 * the raw key values into the app's own types, and some streams are built from others: gain feeds
 * the isotherm range, and isotherm state feeds the list of allowed gains. Setters return
 * Completables that do nothing until they are subscribed. Setting the isotherm needs the current
 * gain range first, so that call waits for one value from the range stream before it writes
 * anything.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji5system.common.extension.action
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toAreaAggregate
import com.selbenex.dji5system.common.extension.toDJIPoint
import com.selbenex.dji5system.common.extension.toDoubleRect
import com.selbenex.dji5system.common.extension.toPaletteDescription
import com.selbenex.dji5system.common.extension.toThermalGain
import com.selbenex.dji5system.common.extension.toThermalGainMode
import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import com.selbenex.pilotkit.model.ui.AreaAggregate

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraThermalPalette
import dji.sdk.keyvalue.value.camera.ThermalScene
import dji.sdk.keyvalue.value.camera.ThermalTemperatureMeasureMode
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.SortedSet

import kotlin.ranges.IntRange

/**
 * The modes are the gains this camera offers; by default they are High and Low only.
 */
class ThermalCameraDelegate(
    private val type            : ComponentIndexType,
    vararg modes                : ThermalGain = arrayOf(ThermalGain.High, ThermalGain.Low)
): ThermalCamera {

    /**
     * Every key in this class is read or written for this lens on the given component.
     */
    private val lens = CameraLensType.CAMERA_LENS_THERMAL

    override val presetFire : IsothermConfig.Standard = IsothermConfig.defaultPresetFire
    override val presetPerson: IsothermConfig.Standard = IsothermConfig.defaultPresetPerson

    override val isIsothermEnabled: Observable<Boolean> =
        CameraKey.KeyThermalIsothermEnabled.observe(type, lens)

    /**
     * Emits only once both bounds have arrived; after that, a change to either bound emits a new
     * pair.
     */
    override val isothermConfig: Observable<IsothermConfig> = Observable.combineLatest(
        CameraKey.KeyThermalIsothermLowerValue.observe(type, lens),
        CameraKey.KeyThermalIsothermUpperValue.observe(type, lens),
        { lower, upper -> IsothermConfig.Standard(lower, upper) }
    )

    override val thermalGain: Observable<ThermalGain> = CameraKey.KeyThermalGainMode
        .observe(type, lens)
        .map { mode -> mode.toThermalGain() }

    /**
     * Uses the high-gain limits only when the gain is High; any other gain uses the low-gain
     * limits. Each limit is cut to an Int, so a highGainMin of -20.7 becomes -20.
     */
    override val maxIsothermRange: Observable<IntRange> = Observable.combineLatest(
        thermalGain,
        CameraKey.KeyThermalGainModeTemperatureRange.observe(type, lens),
        { gain, range ->
            IntRange(
                (if (gain == ThermalGain.High) range.highGainMin else range.lowGainMin).toInt(),
                (if (gain == ThermalGain.High) range.highGainMax else range.lowGainMax).toInt())
        }
    )

    /**
     * VeryHigh is removed only while the isotherm is on. With the default modes, which lack
     * VeryHigh, the list is the same in both states.
     */
    override val supportedThermalGains: Observable<List<ThermalGain>> =
        isIsothermEnabled
            .map { enabled -> if (enabled) modes.filterNot { mode -> mode == ThermalGain.VeryHigh } else modes.toList() }

    override val measureAreaAggregate: Observable<AreaAggregate> = CameraKey.KeyThermalRegionMetersureTemperature
        .observe(type, lens)
        .map { temperature -> temperature.toAreaAggregate() }

    override val measureMode: Observable<ThermalTemperatureMeasureMode> = CameraKey.KeyThermalTemperatureMeasureMode
        .observe(type, lens)

    override val measureSpotTemperature: Observable<Float> = CameraKey.KeyThermalSpotMetersureTemperature
        .observe(type, lens)
        .map { it.toFloat() }

    override val thermalPalette: Observable<CameraThermalPalette> =
        CameraKey.KeyThermalPalette.observe(type, lens)

    override val thermalPaletteDescription: Observable<ThermalPaletteDescription> =
        thermalPalette.map { palette -> palette.toPaletteDescription() }

    override val supportedThermalPalettes: Observable<List<CameraThermalPalette>> =
        CameraKey.KeyThermalPaletteRange.observe(type, lens)

    override val supportedThermalPaletteDescriptions: Observable<List<ThermalPaletteDescription>> =
        supportedThermalPalettes.map { palettes -> palettes.map { palette -> palette.toPaletteDescription() } }

    override val thermalScene: Observable<ThermalScene> =
        CameraKey.KeyThermalScene.observe(type, lens)

    /**
     * Always a single DEFAULT entry, whatever the device reports.
     */
    override val supportedThermalScenes: Observable<List<ThermalScene>> =
        Observable.just(listOf(ThermalScene.DEFAULT))

    /**
     * The key subscription is shared among all subscribers, and a late subscriber gets the latest
     * factor at once. The subscription is dropped when the last subscriber leaves.
     */
    override val thermalZoomFactor: Observable<Float> = CameraKey.KeyThermalZoomRatios
        .observe(type, lens)
        .map { it.toFloat() }
        .replay(1)
        .refCount()

    override fun setFlatFieldCorrection(): Completable =
        CameraKey.KeyThermalTriggerFFC.action(type, lens)

    /**
     * Takes one range, opens both bounds to its full width, then writes the requested bounds
     * clamped into it, one key after another; the first error stops the chain. Example: range
     * 0..150 with config -10..200 writes 0, 150, 0, 150. If the range never emits, this never
     * completes.
     */
    override fun setIsothermConfig(config: IsothermConfig): Completable = maxIsothermRange
        .take(1)
        .flatMapCompletable {
            Completable.concatArray(
                CameraKey.KeyThermalIsothermLowerValue.set(it.first, type, lens),
                CameraKey.KeyThermalIsothermUpperValue.set(it.last, type, lens),
                CameraKey.KeyThermalIsothermLowerValue.set(config.lower.coerceIn(it), type, lens),
                CameraKey.KeyThermalIsothermUpperValue.set(config.upper.coerceIn(it), type, lens)
            )
        }

    override fun setIsothermEnabled(enabled: Boolean): Completable =
        CameraKey.KeyThermalIsothermEnabled.set(enabled, type, lens)

    override fun setThermalGain(gain: ThermalGain): Completable =
        CameraKey.KeyThermalGainMode.set(gain.toThermalGainMode(), type, lens)

    /**
     * Write errors are swallowed here and in setMeasureMode, unlike the other setters.
     */
    override fun setMeasureArea(rect: RectF): Completable = CameraKey.KeyThermalRegionMetersureArea
        .set(rect.toDoubleRect(), type, lens)
        .onErrorComplete()

    override fun setMeasureMode(mode: ThermalTemperatureMeasureMode): Completable = CameraKey.KeyThermalTemperatureMeasureMode
        .set(mode, type, lens)
        .onErrorComplete()

    override fun setMeasureSpot(point: PointF): Completable =
        CameraKey.KeyThermalSpotMetersurePoint.set(point.toDJIPoint(), type, lens)

    override fun setThermalPalette(palette: CameraThermalPalette): Completable =
        CameraKey.KeyThermalPalette.set(palette, type, lens)

    /**
     * The description's index is used as a position in the palette enum's entries. An index
     * outside them gives null, which goes to orComplete instead of to setThermalPalette.
     */
    override fun setThermalPaletteDescription(palette: ThermalPaletteDescription): Completable = CameraThermalPalette
        .entries
        .getOrNull(palette.index)
        ?.let  { setThermalPalette(it) }
        .orComplete()

    override fun setThermalScene(scene: ThermalScene): Completable =
        CameraKey.KeyThermalScene.set(scene, type, lens)

    /**
     * Each read of this property builds a new Single from the first range value; it fails if the
     * stream ends before emitting. Duplicate gears collapse, so [2.0, 1.0, 2.0] gives {1.0, 2.0}.
     */
    override val supportedThermalZoomFactors: Single<SortedSet<Float>> get() =
        CameraKey.KeyThermalZoomRatiosRange
            .observe(type, lens)
            .firstOrError()
            .map { range -> range.gears.map { it.toFloat() }.toSortedSet() }

    override fun setLink(value: Boolean): Completable =
        CameraKey.KeyLinkZoomEnabled.set(value, type, lens)

    /**
     * The factor is widened to Double, the type the zoom key takes.
     */
    override fun setThermalZoomFactor(factor: Float): Completable =
        CameraKey.KeyThermalZoomRatios.set(factor.toDouble(), type, lens)
}
