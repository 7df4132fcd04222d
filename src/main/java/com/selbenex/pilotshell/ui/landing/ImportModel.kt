/*
 * Decides whether other apps' profiles can be imported and runs that import.
 * buildProfileImportPlan checks the stored flag, the pilot list and the import service to build an
 * ImportPlan; its Import case feeds performProfileImport, which records the import as done.
 */
package com.selbenex.pilotshell.ui.landing

import com.selbenex.pilotkit.model.auth.ImportStatus
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.ProfileImportService
import com.selbenex.pilotkit.storage.GlobalDefault
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.rx3.asFlow
import kotlin.time.Duration.Companion.seconds

class ImportModel(
    private val pilots: StateFlow<List<Pilot>?>,
    private val globalDefault: GlobalDefault,
    private val profileImportService: ProfileImportService
) : Loggable {

    suspend fun buildProfileImportPlan(): ImportPlan {
        // Reads only the flag's current value, not later changes.
        val importPerformed = globalDefault.importPerformed.asFlow().first()
        return if (importPerformed) {
            ImportPlan.NotApplicable
        } else {
            val hasNoPilots = hasNoPilots()
            if (hasNoPilots) {
                // Reached only when no import was recorded and no pilots exist.
                val availableForImport =
                    profileImportService.checkImports()
                if (availableForImport.isEmpty()) {
                    ImportPlan.NotApplicable
                } else {
                    ImportPlan.Import(availableForImport)
                }
            } else {
                ImportPlan.NotApplicable
            }
        }
    }

    fun performProfileImport(importPlan: ImportPlan.Import): Flow<ImportStatus> = flow {
        emitAll(profileImportService.importProfiles(importPlan.appsToImport))
    }.onCompletion {
        globalDefault.setImportPerformed(true)
        delay(1.seconds)
    }

    private suspend fun hasNoPilots(): Boolean {
        // Waits for the first non-null list, so null means not yet loaded, not empty.
        return pilots.filterNotNull().first().isEmpty()
    }
}
