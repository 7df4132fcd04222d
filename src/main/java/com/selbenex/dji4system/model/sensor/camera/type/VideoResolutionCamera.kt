/*
 * Handles resolution and frame rate as one paired value: it reads the current pair, lists the
 * supported pairs and sets a pair.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.ResolutionAndFrameRate

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface VideoResolutionCamera {
  val supportedVideoResolutions: Single<Array<ResolutionAndFrameRate>>
  val videoResolution: Single<ResolutionAndFrameRate>
  fun setVideoResolution(resolution: ResolutionAndFrameRate): Completable
}
