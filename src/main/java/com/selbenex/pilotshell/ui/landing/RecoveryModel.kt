/*
 * Restores a saved app session at startup. `buildMedicRecoveryPlan` compares the saved restore
 * state with the uuid last recorded in global defaults and returns either a fresh start or a
 * restore plan. The caller then runs `handleFreshStart` or collects `performMedicRestore`. The
 * restore records the uuid, counts the attempt, finds and logs in the pilot, then rejoins a DSR
 * site or an organization hub mission, emitting a status before each stage. Any exception logs the
 * pilot out and emits `Failure`.
 */
package com.selbenex.pilotshell.ui.landing

import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.app.MedicRestoreState
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.mission.FlightType
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.mission.MissionService
import com.selbenex.pilotkit.storage.GlobalDefault
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.await
import kotlin.time.Duration.Companion.seconds

/**
 * Medic's responsibilities:
 *
 * - Sanity checks whether need/able to restore state.
 * - Handles restore of complex states, like joining a mission or DSR site.
 * - Decrypts pilot, logs in.
 * - During restoring, handle edge cases, such as missing/unavailable/invalid data.
 */
class RecoveryModel(
	private val pilots: StateFlow<List<Pilot>?>,
	private val globalDefault: GlobalDefault,
	private val appService: AppService,
	private val authService: AuthService,
	private val missionService: MissionService,
	private val hubService: HubService,
) : Loggable {

	/**
	 * Decides whether a saved medic restore state exists that has not been restored yet.
	 */
	suspend fun buildMedicRecoveryPlan(): RecoveryPlan {
		// A null value means no restore state was saved.
		val appMedicRestoreState = appService.appMedicRestoreState.asFlow().first().value
		val medicRestoreUuid: String = globalDefault.medicRestoreUuid.asFlow().first()

		// `handleMedicRestoreState` records the uuid before it does anything else, so a matching
		// uuid means this state was already attempted. Each saved state is therefore tried at most
		// once, even when the attempt crashed.
		return if (appMedicRestoreState == null || medicRestoreUuid == appMedicRestoreState.uuid) {
			RecoveryPlan.FreshStart
		} else {
			RecoveryPlan.Restore(appMedicRestoreState)
		}
	}

	/**
	 * The flow is cold, so nothing runs until it is collected. Progress statuses come from
	 * `handleMedicRestoreState`; this wrapper only adds `Failure`.
	 */
	fun performMedicRestore(recoveryPlan: RecoveryPlan.Restore): Flow<RecoveryStatus> = flow {
		try {
			val medicRestoreState = recoveryPlan.medicRestoreState
			handleMedicRestoreState(medicRestoreState)
		} catch (e: Exception) {
			// `NonCancellable` lets the logout finish even if the collector was cancelled.
			// `ensureActive` then rethrows a real cancellation instead of emitting `Failure` into
			// a cancelled collector.
			withContext(NonCancellable) { authService.setPilot(null).await() }
			currentCoroutineContext().ensureActive()

			log.e("Failed to restore session, falling back to fresh start.", e, tag = MEDIC_LOGTAG)
			emit(RecoveryStatus.Failure)
		}
	}

	suspend fun handleFreshStart() {
		withContext(Threads.ioDispatcher) {
			log.d("App is being freshly started, no medic restoration needed.", tag = MEDIC_LOGTAG)
			// Resets the attempt counter that each restore increments.
			globalDefault.setMedicRestoreCount(0)
		}
	}

	/**
	 * This is a special workflow that handles App Shutdown Recovery by Medic.
	 */
	private suspend fun FlowCollector<RecoveryStatus>.handleMedicRestoreState(medicRestoreState: MedicRestoreState) {
		log.d("Restoring app state (restoreState=$medicRestoreState)...", tag = MEDIC_LOGTAG)
		globalDefault.setMedicRestoreUuid(medicRestoreState.uuid)

		// Count the restore attempts
		val newMedicRestoreCount = globalDefault.medicRestoreCount.asFlow().first() + 1
		// The counter rises by one per restore attempt, for example from 0 to 1, and only
		// `handleFreshStart` sets it back to 0.
		globalDefault.setMedicRestoreCount(newMedicRestoreCount)

		emit(RecoveryStatus.DecryptPilot)
		// Waits for the first non-null pilot list. An unknown pilot id throws
		// `IllegalStateException`, which `performMedicRestore` turns into `Failure`.
		val pilot = checkNotNull(
			value = pilots.filterNotNull().first()
				.find { it.id == medicRestoreState.pilotId },
			lazyMessage = { "Pilot not found." },
		)

		emit(RecoveryStatus.LogIn)
		authService.setPilot(pilot).await()

		emit(RecoveryStatus.RetrieveData)
		val siteId = medicRestoreState.siteId
		// A site id takes precedence, so the mission id is read only when no site id was saved.
		if (siteId != null) {
			// DSR Site
			val siteManager = hubService.siteManager.asFlow()
				.mapNotNull { it.value }
				.timeout(RETRIEVE_MISSION_TIMEOUT)
				.first()
			val sites = siteManager.sites.await()

			val site = checkNotNull(
				value = sites.find { it.id == siteId },
				lazyMessage = { "DSR Site $siteId not found" },
			)

			emit(RecoveryStatus.JoinMission)
			// Clears any COA and flight type before joining the site.
			missionService.setCoa(null)
			missionService.setFlightType(null)
			log.d("Re-joining DSR Site ${site.name} (${site.id})...", tag = MEDIC_LOGTAG)
			siteManager.setSite(site)
		} else {
			// Without a site id, a mission id is required; if it is missing, the restore fails.
			medicRestoreState.missionId
				?: throw IllegalStateException("Medic state is invalid.")

			// Organization Hub Mission
			val mission = checkNotNull(
				value = hubService.orgMissions.asFlow()
					.filter { it.isNotEmpty() }
					.timeout(RETRIEVE_MISSION_TIMEOUT)
					.first()
					.find { it.id == medicRestoreState.missionId },
				lazyMessage = { "Mission ${medicRestoreState.missionId} not found" },
			)

			val coas = missionService.coas.asFlow().first()
			val coa = coas.find { it.id == pilot.lastCoaId }
			// Falls back to these defaults when the pilot has no last-used values.
			val useCaseMode = pilot.lastUseCaseMode ?: UseCaseMode.NativeDrone
			val callSign = pilot.callSign.value
			val deviceType = pilot.lastDeviceType ?: DeviceType.Drone
			// Keeps the last flight type only if the mission still allows it; when it is null, the
			// flight type is left untouched below.
			val flightType = mission.clientAllowedFlightTypes?.find { it == pilot.lastFlightTypeId }

			emit(RecoveryStatus.JoinMission)
			log.d(
				"Re-joining mission ${mission.name} (${mission.id}) with " +
					"coa=$coa useCaseMode=$useCaseMode deviceType=$deviceType flightType=$flightType ...",
				tag = MEDIC_LOGTAG,
			)
			missionService.setCoa(coa)
			flightType?.let { missionService.setFlightType(FlightType(it, it)) }
			hubService.setMission(mission, callSign, deviceType, useCaseMode)
		}

		// Emitted only when every earlier step succeeded.
		emit(RecoveryStatus.LoadMap)
	}

	/**
	 * If the site manager or a non-empty mission list does not arrive within 10 seconds, `timeout`
	 * throws and the restore ends in `Failure`.
	 */
	private companion object {
		/** Timeout to retrieve the mission list or the DSR site manager. */
		val RETRIEVE_MISSION_TIMEOUT = 10.seconds

		const val MEDIC_LOGTAG = "MedicService"
	}
}
