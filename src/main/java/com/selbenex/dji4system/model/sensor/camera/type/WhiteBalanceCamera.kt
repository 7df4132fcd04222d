/*
 * Reads the current white-balance preset and the supported presets once each, and sets a preset
 * through a Completable.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface WhiteBalanceCamera {
  val supportedWhiteBalances: Single<Array<SettingsDefinitions.WhiteBalancePreset>>
  val whiteBalance: Single<SettingsDefinitions.WhiteBalancePreset>
  fun setWhiteBalance(balance: SettingsDefinitions.WhiteBalancePreset): Completable
}
