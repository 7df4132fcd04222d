/*
 * Reads the current digital zoom factor once and sets a new factor as a Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface DigitalZoomCamera {
  val digitalZoomFactor: Single<Float>
  fun setDigitalZoomFactor(factor: Float): Completable
}
