/*
 * Exposes whether the pilot is logged out, for the dock screen to observe.
 */
package com.selbenex.pilotshell.ui.dsr

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

class DockViewModel : ViewModel(), PilotShellComponent {

  /**
   * Takes each pilot status from the auth service that Koin resolves and maps only LoggedOut to
   * true, so any other status gives false.
   */
  val isLoggedOut: LiveData<Boolean> = get<AuthService>()
    .pilotStatus
    .map { it is PilotStatus.LoggedOut }
    .toLiveData()
}
