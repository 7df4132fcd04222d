/*
 * Adds thermal settings on top of temperature measurement. Measure mode is an Observable, so it
 * can emit repeatedly. Denoise, enhance and palette are Singles, which emit one value per
 * subscription. Every setter returns a Completable.
 */
package com.selbenex.ixteto20system.model.sensor.camera.type

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalEnhanceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TemperatureModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.selbenex.pilotkit.model.sensor.camera.type.ThermalMeasureCamera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Thermal camera settings: measure mode, denoise, enhance and palette.
 */
interface ThermalCamera : ThermalMeasureCamera {

    /**
     * This is the only setting here exposed as a stream rather than a one-shot read.
     */
    val measureMode: Observable<TemperatureModeEnum>

    val thermalDenoiseEnabled: Single<Boolean>

    val thermalEnhance: Single<ThermalEnhanceBean>

    val thermalPalette: Single<ThermalColorEnum>

    fun setMeasureMode(mode: TemperatureModeEnum): Completable

    fun setThermalDenoiseEnabled(enabled: Boolean): Completable

    /**
     * Takes the same bean type that thermalEnhance emits.
     */
    fun setThermalEnhance(enhance: ThermalEnhanceBean): Completable

    fun setThermalPalette(palette: ThermalColorEnum): Completable
}
