/*
 * Finds which of the listed app packages on the device have a readable export whose metadata
 * matches payload version 1 and Pilot DB version 22, then merges their pilots and organizations
 * into the local caches. checkImports builds the map of compatible packages that importProfiles
 * takes as input. importProfiles reads each export, collects organizations and pilots in maps
 * keyed by id, and writes both caches once, after every app has been processed. It reports
 * progress as ImportStatus values in a Flow that runs on the IO dispatcher.
 */
package com.selbenex.pilotcore.service.auth

import android.content.Context
import com.selbenex.pilotcore.model.auth.AuthCacheHolder
import com.selbenex.pilotkit.common.extension.isCoPilot
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.auth.ExportData
import com.selbenex.pilotkit.model.auth.ExportMetadata
import com.selbenex.pilotkit.model.auth.ImportStatus
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.ProfileImportService
import com.selbenex.pilotkit.service.system.Serializer
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.crashlytics
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.await

class BaseProfileImportService(
    private val context: Context,
    private val serializer: Serializer,
    private val authCacheHolder: AuthCacheHolder
) : ProfileImportService, Loggable {

    /**
     * Read once at construction; it decides which way importProfiles remaps use case modes.
     */
    private val isIQ = context.isCoPilot()

    override fun countPilots(): Single<Int> = authCacheHolder.pilotCache.countPilots()

    /**
     * Each package is checked in order and skipped with a warning at the first failed check. Only
     * packages that pass every check go into the map, keyed by package name, so the result is
     * empty when none qualify.
     */
    override suspend fun checkImports(): Map<String, ExportMetadata> = buildMap {
        for (importAppPackage in importAppPackages) {
            // The app's own package is never used as a source.
            if (importAppPackage == context.packageName) continue

            val metadata = ExportData.probeCompatibility(context, importAppPackage)
            if (metadata == null) {
                log.w("Skipped importing $importAppPackage as content could not be accessed.")
            } else if (metadata.payloadVersion != 1) {
                log.w("Skipped importing $importAppPackage as payload version ${metadata.payloadVersion} is different than expected 1.")
            } else if (metadata.pilotDbVersion != 22) {
                log.w("Skipped importing $importAppPackage as Pilot DB version ${metadata.pilotDbVersion} is different than expected 22.")
            } else if (metadata.numProfiles < 1) {
                log.w("Skipped importing $importAppPackage as no profiles were detected.")
            } else {
                put(importAppPackage, metadata)
            }
        }
    }

    /**
     * The flow is cold and starts work only when collected. It emits Started, then one InProgress
     * per app, then one final status. The catch sits after flowOn, so errors from the reads, the
     * merging or the cache writes end the flow with Failed. onEach then logs every status,
     * including Failed.
     */
    override fun importProfiles(supportedApps: Map<String, ExportMetadata>): Flow<ImportStatus> = flow {
        if (supportedApps.isEmpty()) {
            // Empty input ends the flow at once, without Started.
            emit(ImportStatus.FailedInvalidParams)
            return@flow
        }

        val importedPilots = mutableMapOf<String, Pilot>()
        val importedOrganizations = mutableMapOf<String, Organization>()
        var numAppsSucceeded = 0

        emit(ImportStatus.Started)
        for (app in supportedApps) {
            emit(ImportStatus.InProgress(app.value.appName, app.key, app.value.numProfiles))

            // When one app's export cannot be read, the error goes to Crashlytics with both sides'
            // package and version keys and becomes null. The remaining apps are still imported,
            // and the outer catch never sees this error.
            val exportData = try {
                ExportData.readExportData(context, app.key, serializer)
            } catch (e: Throwable) {
                Firebase.crashlytics.setCustomKeys(
                    CustomKeysAndValues.Builder()
                        .putString("import_app_package", context.packageName)
                        .putInt("import_app_payload_version", 1)
                        .putInt("import_app_pilot_db_version", 22)
                        .putString("export_app_package", app.key)
                        .putInt("export_app_payload_version", app.value.payloadVersion)
                        .putInt("export_app_pilot_db_version", app.value.pilotDbVersion)
                        .build()
                )
                Firebase.crashlytics.recordException(e)
                null
            }

            // numAppsSucceeded counts apps whose data was read, even when they held no pilots.
            if (exportData == null) {
                log.w("Skipped app ${app.key} as data extraction failed.")
            } else {
                exportData.organizations.forEach {
                    // For a duplicate organization id, the copy from the earliest app in map
                    // iteration order is kept.
                    importedOrganizations.putIfAbsent(it.id, it)
                }
                exportData.pilots.forEach { pilot ->
                    // Map the last use case mode onto the one this app flavour supports
                    val useCaseMode = when {
                        // For example, a NativeDrone pilot imported while isIQ is true becomes
                        // Msat. Any other mode is kept unchanged.
                        pilot.lastUseCaseMode == UseCaseMode.NativeDrone && isIQ -> UseCaseMode.Msat
                        pilot.lastUseCaseMode == UseCaseMode.Msat && !isIQ -> UseCaseMode.NativeDrone
                        else -> pilot.lastUseCaseMode
                    }

                    val updatedPilot = pilot.copy(lastUseCaseMode = useCaseMode)

                    // On duplicates keep the pilot whose session expires later
                    importedPilots.merge(updatedPilot.id, updatedPilot) { existingPilot, newPilot ->
                        when {
                            // A stored pilot with a null expiresAt is always replaced, and a
                            // newcomer with null never replaces. When both times are equal, the
                            // existing pilot stays.
                            existingPilot.expiresAt == null -> newPilot
                            newPilot.expiresAt == null -> existingPilot
                            else -> if (existingPilot.expiresAt!!.before(newPilot.expiresAt)) newPilot else existingPilot
                        }
                    }
                }
                ++numAppsSucceeded
            }
        }

        // Neither cache is written here. "No pilots" means at least one app was read, while "no
        // compatible apps" means every read failed.
        if (importedPilots.isEmpty()) {
            if (numAppsSucceeded > 0) {
                emit(ImportStatus.CompleteNoPilots)
            } else {
                emit(ImportStatus.CompleteNoCompatibleApps)
            }
            return@flow
        }
        if (importedOrganizations.isNotEmpty()) {
            // Organizations are written before pilots, and both writes are awaited, so Complete is
            // emitted only after storage finishes.
            importedOrganizations.values.toList().let { authCacheHolder.organizationCache.insertOrganizations(it).await() }
        }
        authCacheHolder.pilotCache.insertPilots(importedPilots.values.toList()).await()

        // The size counts distinct pilot ids after merging, not every pilot that was read.
        emit(ImportStatus.Complete(importedPilots.size, numAppsSucceeded))
    }
        .flowOn(Threads.ioDispatcher)
        .catch { t ->
            emit(ImportStatus.Failed(t))
        }
        .onEach { status ->
            log.d("Import status changed $status")
        }

    private companion object {
        /**
         * Candidate source packages, checked in this order.
         */
        val importAppPackages: List<String> = listOf(
            "com.selbenex.pilot",
            "com.selbenex.pilot.blue",
            "com.selbenex.iq",
        )
    }
}
