/*
 * Reads and sets the thermal digital zoom, which takes the SDK's fixed factor enum rather than a
 * free float.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ThermalZoomCamera {
  val thermalZoomFactor: Single<SettingsDefinitions.ThermalDigitalZoomFactor>
  fun setThermalZoomFactor(factor: SettingsDefinitions.ThermalDigitalZoomFactor): Completable
}
