/*
 * Presents the front LED as an on/off toggle that mirrors the flight controller. The controller's
 * enabled stream and successful writes both go through update. Update caches the flag and asks the
 * aircraft system to re-emit settings. toSettingNode copies the cached flag into a new node each
 * time it is called.
 */
package com.selbenex.dji4system.model.setting.led

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.scope.Scope

class FrontLedSetting(

  private val flightController: DpsFlightController

) : DpsComponent, Setting {

  /**
   * Stays false until the controller stream reports a value, so a node built before that shows the
   * LED as off.
   */
  private var isEnabled = false

  private val rxDisposable = CompositeDisposable(

    flightController

      .isFrontLedEnabled

      .subscribe(::update)

  )

  override fun destroy() =

    rxDisposable.dispose()

  override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode =

    FrontLedSettingNode(isSelected, isEnabled) { apply(it) }

  /**
   * The cached flag changes only after the write succeeds, so a rejected command leaves the toggle
   * at its old state.
   */
  private fun apply(value: Boolean) {

    val completable = flightController.setFrontLedEnabled(value)

    val onSuccess = { update(value) }

    rxDisposable += completable.execute(onComplete = onSuccess)

  }

  private fun update(value: Boolean) {

    // An echo of an applied value, such as true arriving after apply(true) succeeded, returns here
    // without a second re-emit.
    if (isEnabled == value) return else isEnabled = value

    // Prefer the current drone scope, fall back to the root scope
    val scope: Scope? = scopeHolder.scope.get()

    val aircraftSystem = scope?.get<DpsAircraftSystem>()

      ?: getKoin().rootScope.get<DpsAircraftSystem>()

    aircraftSystem.reemitSettings()

  }

}
