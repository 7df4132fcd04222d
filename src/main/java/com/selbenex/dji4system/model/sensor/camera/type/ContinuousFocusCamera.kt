/*
 * Reads the camera's focus mode as a one-shot Single and changes it, signalling completion through
 * a Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ContinuousFocusCamera {
  val focusMode: Single<SettingsDefinitions.FocusMode>
  fun setFocusMode(mode: SettingsDefinitions.FocusMode): Completable
}
