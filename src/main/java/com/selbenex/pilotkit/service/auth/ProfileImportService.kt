/*
 * Imports profiles in two steps: checkImports returns export metadata keyed by string, and that
 * map goes to importProfiles, whose Flow reports status.
 */
package com.selbenex.pilotkit.service.auth

import com.selbenex.pilotkit.model.auth.ExportMetadata
import com.selbenex.pilotkit.model.auth.ImportStatus
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow

/* Import profiles from other compatible apps */
interface ProfileImportService {
	suspend fun checkImports(): Map<String, ExportMetadata>

	fun countPilots(): Single<Int>
	fun importProfiles(supportedApps: Map<String, ExportMetadata>): Flow<ImportStatus>
}
