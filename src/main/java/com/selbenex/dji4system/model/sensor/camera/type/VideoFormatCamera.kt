/*
 * Reads the current video file format and the supported formats once each, and applies a new
 * format as a Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface VideoFormatCamera {
  val supportedVideoFormats: Single<Array<SettingsDefinitions.VideoFileFormat>>
  val videoFormat: Single<SettingsDefinitions.VideoFileFormat>
  fun setVideoFormat(format: SettingsDefinitions.VideoFileFormat): Completable
}
