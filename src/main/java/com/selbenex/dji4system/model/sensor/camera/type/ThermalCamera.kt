/*
 * Adds thermal palette handling to a flat-field camera. The current palette and the supported
 * palettes are read once, and a new palette is set through a Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.camera.type.FlatFieldCamera

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ThermalCamera: FlatFieldCamera {
  val supportedThermalPalettes: Single<Array<SettingsDefinitions.ThermalPalette>>
  val thermalPalette: Single<SettingsDefinitions.ThermalPalette>
  fun setThermalPalette(palette: SettingsDefinitions.ThermalPalette): Completable
}
