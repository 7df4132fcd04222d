/*
 * Turns on discreet mode through an action node whose trigger runs setDiscreetMode. That method
 * resolves the accessory and flight controller managers, then sends both commands strictly one
 * after the other. The subscription is held until destroy disposes it.
 */
package com.selbenex.dji4system.model.setting.led

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsAccessoryManager
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.scope.Scope

class DiscreetModeSetting : DpsComponent, Setting {

  private val rxDisposable = CompositeDisposable()

  override fun destroy() =

    rxDisposable.dispose()

  override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode =

    DiscreetModeSettingNode(isSelected) { setDiscreetMode() }

  /**
   * Managers are looked up on each trigger rather than cached, so every tap uses whichever drone
   * scope is active at that moment.
   */
  private fun setDiscreetMode() {

    // Prefer the current drone scope, fall back to the root scope
    val accessoryScope: Scope? = scopeHolder.scope.get()

    val accessoryManager = accessoryScope?.get<DpsAccessoryManager>()

      ?: getKoin().rootScope.get<DpsAccessoryManager>()

    val flightControllerScope: Scope? = scopeHolder.scope.get()

    val flightControllerManager = flightControllerScope?.get<DpsFlightControllerManager>()

      ?: getKoin().rootScope.get<DpsFlightControllerManager>()

    // concatArray subscribes to the flight controller step only after the accessory command
    // completes, and an error in the first stops the chain. take(1) uses just the first connected
    // controller and then completes, so the command is not reapplied on later emissions.
    rxDisposable += Completable

      .concatArray(

        accessoryManager.setDiscreetMode(),

        flightControllerManager

          .connected

          .take(1)

          .flatMapCompletable { it.setDiscreetMode() }

      )

      .execute()

  }

}
