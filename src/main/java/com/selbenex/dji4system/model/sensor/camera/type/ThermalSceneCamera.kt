/*
 * Extends thermal scene control with reads and writes for the thermal measurement mode and the
 * thermal scene. Each getter is a one-shot Single, and each setter completes or errors as a
 * Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import com.selbenex.dji4system.model.sensor.control.type.ThermalSceneControl

import dji.common.camera.SettingsDefinitions
import dji.common.camera.ThermalMeasurementMode

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ThermalSceneCamera : ThermalSceneControl {
  val measureMode: Single<ThermalMeasurementMode>
  val thermalScene: Single<SettingsDefinitions.ThermalScene>
  fun setMeasureMode(mode: ThermalMeasurementMode): Completable
  fun setThermalScene(scene: SettingsDefinitions.ThermalScene): Completable
}
