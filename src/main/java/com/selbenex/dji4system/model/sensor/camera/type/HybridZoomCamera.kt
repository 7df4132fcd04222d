/*
 * Extends focal-length control with hybrid zoom state. The enabled flag and the factor bounds are
 * live Observables, while the focal length and the spec are read once as Singles.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface HybridZoomCamera : FocalLengthCamera {
  val hybridZoomEnabled: Observable<Boolean>
  val hybridZoomFocalLength: Single<Int>
  val hybridZoomSpec: Single<SettingsDefinitions.HybridZoomSpec>
  val maxHybridZoomFactor: Observable<Float>
  val minHybridZoomFactor: Observable<Float>
}
