/*
 * Covers isotherm settings: streams of the current config, enabled flag, widest allowed range and
 * thermal gain, two fixed preset configs, and setters that return Completables.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.ranges.IntRange

interface IsothermControl {
    val isothermConfig: Observable<IsothermConfig>
    val isIsothermEnabled: Observable<Boolean>
    val maxIsothermRange: Observable<IntRange>
    val thermalGain: Observable<ThermalGain>

    /**
     * Presets are plain values rather than streams, so they can be passed straight to
     * setIsothermConfig.
     */
    val presetFire: IsothermConfig
    val presetPerson: IsothermConfig

    fun setIsothermConfig(config: IsothermConfig): Completable
    fun setIsothermEnabled(enabled: Boolean): Completable
    fun setThermalGain(gain: ThermalGain): Completable
}
