/*
 * Runs the landing screen's startup sequence and picks the first navigation target. On creation it
 * mirrors the pilot list, pilot status and dock id from services into local state flows. It then
 * tries a medic restore, and only if none was needed does it try a profile import, publishing
 * progress to recoveryStatus or importStatus. After that it waits for both pilots and pilot status
 * to arrive and sets actionId. The recovery and import models share the same pilots flow that the
 * collectors fill.
 */
package com.selbenex.pilotshell.ui.landing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selbenex.pilotkit.model.auth.ImportStatus
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.auth.ProfileImportService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.mission.MissionService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import org.koin.core.get

class LandingViewModel : ViewModel(), PilotShellComponent {

    /**
     * Starts at Splash and is only moved to MedicRestore or ProfileImport here.
     */
    val landingState = MutableStateFlow<LandingState>(LandingState.Splash)
    /**
     * Stays null until the navigation step sets it once.
     */
    val actionId = MutableStateFlow<Int?>(null)

    private val isDockMode = MutableStateFlow(false)
    /**
     * Null means not yet received, while an empty list means received with no pilots; the
     * navigation step relies on this difference via filterNotNull.
     */
    private val pilots = MutableStateFlow<List<Pilot>?>(null)
    private val pilotStatus = MutableStateFlow<PilotStatus?>(null)

    val recoveryStatus = MutableStateFlow<RecoveryStatus?>(null)
    val importStatus = MutableStateFlow<ImportStatus?>(null)

    private val recoveryModel = RecoveryModel(
        pilots = pilots,
        globalDefault = get<GlobalDefault>(),
        appService = get<AppService>(),
        authService = get<AuthService>(),
        missionService = get<MissionService>(),
        hubService = get<HubService>(),
    )
    private val importModel = ImportModel(
        pilots = pilots,
        globalDefault = get<GlobalDefault>(),
        profileImportService = get<ProfileImportService>(),
    )

    init {
        viewModelScope.launch {
            // Each collector lives as long as viewModelScope and keeps the local flows current for
            // the navigation step.
            get<AuthService>().pilots.asFlow().collect { pilots.value = it }
        }

        viewModelScope.launch {
            get<AuthService>().pilotStatus.asFlow().collect { pilotStatus.value = it }
        }

        viewModelScope.launch {
            // Dock mode is on whenever the emitted dock id hasValue.
            get<DockService>().dockId.asFlow().collect { isDockMode.value = it.hasValue() }
        }

        viewModelScope.launch {
            // The import is only considered when no restore took place.
            val hasPerformedMedicRestore = handleMedicRestore()
            if (!hasPerformedMedicRestore) {
                handleProfileImport()
            }

            // Wait until the pilots have been received
            awaitPilotsAndNavigateToNextScreen()
        }
    }

    // True if a profile import was performed, false if none was applicable
    private suspend fun handleProfileImport(): Boolean {
        return when (val plan = importModel.buildProfileImportPlan()) {
            is ImportPlan.Import -> {
                landingState.value = LandingState.ProfileImport
                // collect suspends until the import flow completes, so navigation waits for the
                // import to finish.
                importModel.performProfileImport(plan).collect { importStatus.value = it }
                true
            }

            ImportPlan.NotApplicable -> {
                false
            }
        }
    }

    // True if medic was restored, false if freshStart has been handled
    private suspend fun handleMedicRestore(): Boolean {
        return when (val plan = recoveryModel.buildMedicRecoveryPlan()) {
            is RecoveryPlan.Restore -> {
                landingState.value = LandingState.MedicRestore
                recoveryModel.performMedicRestore(plan).collect { recoveryStatus.value = it }
                true
            }

            RecoveryPlan.FreshStart -> {
                // Fresh-start handling runs before the import plan is built.
                recoveryModel.handleFreshStart()
                false
            }
        }
    }

    private suspend fun awaitPilotsAndNavigateToNextScreen() {
        // combine emits only once every source has a value; isDockMode starts at false and never
        // blocks, so this waits for a non-null pilot list and status, and first() then takes one
        // snapshot.
        val (dockMode, hasPilots, status) = combine(
            isDockMode,
            pilots.filterNotNull().map { it.isNotEmpty() },
            pilotStatus.filterNotNull(),
        ) { dockMode, hasPilots, status ->
            Triple(dockMode, hasPilots, status)
        }.first()

        // Order sets precedence: dock mode beats login, so with dockMode false, status not
        // LoggedIn and an empty pilot list, the result is landing_to_register.
        actionId.value = when {
            dockMode -> R.id.landing_to_dock
            status is PilotStatus.LoggedIn -> R.id.landing_to_main
            hasPilots -> R.id.landing_to_auth
            else -> R.id.landing_to_register
        }
    }
}
