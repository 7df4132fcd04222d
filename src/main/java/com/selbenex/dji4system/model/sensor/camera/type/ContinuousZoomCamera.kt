/*
 * Adds optical zoom to digital zoom and focal-length control: it reads the optical factor and
 * spec, and runs a zoom from a start call until a stop call.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ContinuousZoomCamera : DigitalZoomCamera, FocalLengthCamera {
  val opticalZoomFactor: Single<Float>
  val opticalZoomSpec: Single<SettingsDefinitions.OpticalZoomSpec>
  fun startContinuousZoom(direction: SettingsDefinitions.ZoomDirection, speed: SettingsDefinitions.ZoomSpeed): Completable
  fun stopContinuousZoom(): Completable
}
