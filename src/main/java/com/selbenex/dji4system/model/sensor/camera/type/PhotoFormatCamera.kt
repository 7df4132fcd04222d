/*
 * Reads the current photo file format and the formats the camera accepts, both once, and applies a
 * new format as a Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface PhotoFormatCamera {
  val photoFormat: Single<SettingsDefinitions.PhotoFileFormat>
  val supportedPhotoFormats: Single<Array<SettingsDefinitions.PhotoFileFormat>>
  fun setPhotoFormat(format: SettingsDefinitions.PhotoFileFormat): Completable
}
