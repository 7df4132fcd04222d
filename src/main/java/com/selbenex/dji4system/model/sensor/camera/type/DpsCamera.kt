/*
 * Extends the shared Camera with connection and setting-host behaviour plus storage handling. It
 * narrows storageState to DpsStorageState and picks a storage location from the supported list.
 * Media access opens as a stream of optional managers, paired with closeMedia.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import com.selbenex.dji4system.manager.type.DpsMediaManager
import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.setting.host.SettingHost

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface DpsCamera : Camera, Connectable, SettingHost {
  companion object {
    /**
     * Exposure steps run from -5.0 to 5.0 in thirds, rounded to one decimal. That gives 31 entries
     * with 0.0 at index 15, so the array is symmetric around zero.
     */
    val EXPOSURE_VALUES = floatArrayOf(
      -5.0f, -4.7f, -4.3f, -4.0f, -3.7f, -3.3f, -3.0f, -2.7f, -2.3f, -2.0f, -1.7f, -1.3f, -1.0f, -0.7f, -0.3f,
      0.0f, 0.3f, 0.7f, 1.0f, 1.3f, 1.7f, 2.0f, 2.3f, 2.7f, 3.0f, 3.3f, 3.7f, 4.0f, 4.3f, 4.7f, 5.0f
    )
  }

  override val index: Int
  fun closeMedia(): Completable
  /**
   * Emits Optional so that the stream can report that no media manager is available without
   * erroring.
   */
  fun openMedia(): Observable<Optional<DpsMediaManager>>
  fun setStorageLocation(location: SettingsDefinitions.StorageLocation): Completable
  val exclusiveVideo: Boolean
  override val storageState: Observable<DpsStorageState>
  val supportedStorageLocations: Single<Array<SettingsDefinitions.StorageLocation>>
}
