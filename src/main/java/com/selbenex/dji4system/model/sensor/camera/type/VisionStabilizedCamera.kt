/*
 * Reads whether vision stabilization is on and turns it on or off.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface VisionStabilizedCamera {
  val visionStabilizedEnabled: Single<Boolean>
  fun setVisionStabilizedEnabled(enabled: Boolean): Completable
}
