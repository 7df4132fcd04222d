/*
 * Exposes the logged-in pilot's name as LiveData, with logout behaviour delegated to a
 * LogoutDelegate created for each view model.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.kotlin.ofType
import org.koin.core.get

internal class LogoutViewModel()
    : ViewModel()
    , Logout by LogoutDelegate()
    , PilotShellComponent
{
    // Other statuses are filtered out, so the name keeps its last value instead of clearing after
    // logout.
    val name: LiveData<String> = get<AuthService>().pilotStatus
        .ofType<PilotStatus.LoggedIn>()
        .map { (_, user) -> user.name }
        .toDistinctLiveData()
}
