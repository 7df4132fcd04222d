/*
 * Logs out in a fixed order: it clears UI focus and any dialog, leaves the hub mission, then
 * clears the pilot and sets biometric bypass through AuthService.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

class LogoutDelegate : Logout, PilotShellComponent {

   override fun logout() {
      get<PilotUiService>().setFocus(UiFocus.None)
      get<PilotUiService>().clearDialog()
      get<HubService>().leaveMission()
      // Both auth calls only run through execute(), and their results are not checked here.
      get<AuthService>().setPilot(null).execute()
      get<AuthService>().bypassBiometrics(true).execute()
   }

}
