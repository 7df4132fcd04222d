/*
 * Reads a camera's current and supported photo aspect ratios as one-shot Singles, and sets a new
 * ratio as a Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface AspectRatioCamera {
  val aspectRatio: Single<SettingsDefinitions.PhotoAspectRatio>
  val supportedAspectRatios: Single<Array<SettingsDefinitions.PhotoAspectRatio>>
  fun setAspectRatio(ratio: SettingsDefinitions.PhotoAspectRatio): Completable
}
