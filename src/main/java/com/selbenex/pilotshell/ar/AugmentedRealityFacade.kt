package com.selbenex.pilotshell.ar

import androidx.fragment.app.Fragment

import com.selbenex.pilotkit.ar.ArDefault
import com.selbenex.pilotkit.ar.AugmentedReality
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.ar.model.setting.AugmentedRealityTab

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

/** Manages various UI elements related to AR and combines them with org settings to form a reactive source */
class AugmentedRealityFacade(

   /** - Parameter authService: ***Represents a login status of the pilot that will be downcast when obtaining an org
    * object*** */
   authService: AuthService,

   /** - Parameter systemService: ***When a connected system supports AR, it means that it can run AR*** */
   systemService: SystemService,

   /** - Parameter settings: ***Holds whether the user has enabled AR*** */
   private val settings: ArDefault,

   ) : AugmentedReality {

   /** - Returns: ***An observable that can be subscribed to, true if a pilot's organization has AR enabled and
    * false otherwise*** */
   private val orgFlagEnabled =
      authService
      .pilotStatus
      .ofType(PilotStatus.LoggedIn::class.java)
      .map { it.organization.isArEnabled }

   /** - Returns: ***An observable that can be subscribed to, true if a system supports AR and false
    * otherwise*** */
   private val isArSupportedBySystem =
      systemService
      .systemState
      .startWithItem(SystemState.Disconnected)
      .map { (it as? SystemState.Connected)?.system?.isArSupported ?: false }

   /** - Returns: ***A fragment that can be used to present augmented reality when the fragment is on screen*** */
   override fun fragment() = isEnabledObservable<Fragment> { isOrgEnabled, isUserEnabled ->
      val isEnabled = isOrgEnabled && isUserEnabled
      // A new fragment is built on each emission, and duplicate flag pairs are dropped upstream,
      // so unchanged flags do not rebuild it.
      if (isEnabled) ArMapLibreFragment() else null
   }

   /** - Returns: ***A setting tab that includes controls for AR*** */
   override fun settings() = isEnabledObservable<SettingTab> { isOrgEnabled, _ -> if (isOrgEnabled) AugmentedRealityTab else null }

   /** - Returns: ***The c-button action for AR*** */
   override fun cbutton() = isEnabledObservable<CButtonAction> { isOrgEnabled, _ -> if (isOrgEnabled) CButtonAction.AugmentedReality else null }

   /** - Parameter result: ***Maps the org and user flags to the value that is emitted while the system supports
    * AR*** */
   private fun <T> isEnabledObservable(result: (isOrgEnabled: Boolean, isUserEnabled: Boolean) -> T?): Observable<Optional<T>> =
      isArSupportedBySystem.switchMap { isArSupportedBySystem ->
      if (isArSupportedBySystem) {
         // This emits only after both the org flag and the user setting have a value, so nothing
         // appears until a pilot is logged in. switchMap drops this stream once system support
         // turns false.
         Observable.combineLatest(
            orgFlagEnabled,
            settings.enabledByUser,
            BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { org, user -> org to user }
         ).distinctUntilChanged().map { (isOrgEnabled, isUserEnabled) -> Optional(result(isOrgEnabled, isUserEnabled)) }
      } else {
         // An unsupported or disconnected system yields empty for every caller, whatever the
         // flags. Starting from Disconnected makes this the first emission.
         Observable.just(Optional<T>())
      }
   }

}
