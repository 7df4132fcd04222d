/*
 * Offers a gimbal-lock toggle when the drone has at least two gimbals. A subscription mirrors the
 * stored gimbal-lock flag in isEnabled. Whenever the flag changes, every camera is asked to
 * re-emit its settings, so the toggle is rebuilt with the new value. Dependencies come from the
 * active drone scope, or from the root scope when there is none.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.manager.type.DpsGimbalManager
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.storage.SystemDefault

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.koin.core.error.NoBeanDefFoundException

class GimbalLockSetting : DpsComponent, Setting {
  // Falls back to the root scope when no drone scope is active or it has no binding.
  private val rxDisposable = try {
    (scopeHolder.scope.get()?.get<SystemDefault>()
      ?: getKoin().rootScope.get<SystemDefault>())
      .isGimbalLocked
      .subscribe { value -> update(value) }
  } catch (exception: NoBeanDefFoundException) {
    // When no SystemDefault is bound, an empty CompositeDisposable is kept, so destroy works
    // unchanged and isEnabled stays false.
    CompositeDisposable()
  }

  private var isEnabled = false

  override fun destroy() {
    rxDisposable.dispose()
  }

  override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
    val manager = scopeHolder.scope.get()?.get<DpsGimbalManager>()
      ?: getKoin().rootScope.get<DpsGimbalManager>()

    // With zero or one gimbal, the entry is hidden.
    if (manager.size < 2) {
      return null
    }

    return GimbalLockSettingNode(isSelected, isEnabled = isEnabled)
  }

  private fun update(value: Boolean) {
    if (isEnabled != value) {
      isEnabled = value

      val manager = scopeHolder.scope.get()?.get<DpsCameraManager>()
        ?: getKoin().rootScope.get<DpsCameraManager>()

      manager.components
        .forEach(DpsCamera::reemitSettings)
    }
  }
}
