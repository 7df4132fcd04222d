/*
 * Exposes the aircraft's bottom fill light as a select setting with four options, backed by a
 * light assistant. The assistant's mode stream and successful writes both flow into update. Update
 * stores the value as current and asks the aircraft system to re-emit its settings. Every
 * subscription lives in one disposable container that destroy releases.
 */
package com.selbenex.dji4system.model.setting.led

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.flightcontroller.assistant.type.BottomLightAssistant
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.flightcontroller.flightassistant.FillLightMode
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.scope.Scope

class BottomLightSetting(

  private val lightAssistant: BottomLightAssistant

) : AbstractSelectSetting<FillLightMode>("bottom_light", LocalizedResource(R.string.led_bottom)),

  DpsComponent {

  /**
   * Subscribes at construction, so reported modes reach update as soon as the setting exists;
   * later apply calls add their work to this same container.
   */
  private val rxDisposable = CompositeDisposable(

    lightAssistant

      .bottomLightMode

      .subscribe(::update)

  )

  init {

    // UNKNOWN is left out, so the user can never pick it, though getResource still labels it when
    // the aircraft reports it.
    val options = arrayOf(

      FillLightMode.AUTO,

      FillLightMode.BEACON,

      FillLightMode.ON,

      FillLightMode.OFF

    )

    this.options = options

  }

  override fun destroy() =

    rxDisposable.dispose()

  override fun getResource(value: FillLightMode): Resource =

    when (value) {

      FillLightMode.AUTO -> LocalizedResource(R.string.common_auto)
      FillLightMode.BEACON -> LocalizedResource(R.string.common_flash)
      FillLightMode.OFF -> LocalizedResource(R.string.common_off)
      FillLightMode.ON -> LocalizedResource(R.string.common_on)
      FillLightMode.UNKNOWN -> LocalizedResource(R.string.common_unknown)

    }

  override fun apply(value: FillLightMode) {

    val completable = lightAssistant.setBottomLightMode(value)

    // Current changes only after the assistant's completable succeeds; a failed write leaves the
    // previous selection in place.
    val onSuccess = { update(value) }

    rxDisposable += completable.execute(onComplete = onSuccess)

  }

  private fun update(value: FillLightMode) {

    // Repeated values stop here, so the stream echoing a mode just applied, such as ON after
    // apply(ON), causes no second re-emit.
    if (current == value) return else current = value

    // Prefer the current drone scope, fall back to the root scope
    val scope: Scope? = scopeHolder.scope.get()

    val aircraftSystem = scope?.get<DpsAircraftSystem>()

      ?: getKoin().rootScope.get<DpsAircraftSystem>()

    aircraftSystem.reemitSettings()

  }

}
