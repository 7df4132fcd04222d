/*
 * Handles pilot sign-in and local pilot data. Sign-in fetches an organization, then a pilot by
 * email and password, and for MFA-enabled pilots fetches the pilot again with the code and
 * MultiFactor details. The result is stored through setOrganization and setPilot. Stored pilots
 * and organizations are streamed as observables, while refresh, sync, update and remove operations
 * act on pilots.
 */
package com.selbenex.pilotkit.service.auth

import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.auth.Environment
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.auth.UserInfo
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.ui.IntentLauncher
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface AuthService {

	val pilots: Observable<List<Pilot>>

	fun refreshPilot(): Single<Pilot>

	fun syncPilot(pilot: Pilot): Single<Pilot>

	/** emits the auth status for the pilot */
	val pilotStatus: Observable<PilotStatus>

	/**
	 * Writes the flag that the bypassBiometrics property below streams back.
	 */
	fun bypassBiometrics(bypass: Boolean): Completable

	val bypassBiometrics: Observable<Boolean>

	/**
	 * Every parameter defaults to null, so callers pass only the fields they set, by name.
	 */
	fun updatePilot(
		callSign: String? = null,
		deviceType: DeviceType? = null,
		useCaseMode: UseCaseMode? = null,
		missionId: String? = null,
		coaId: String? = null,
		flightTypeId: String? = null
	): Completable

	// region initialization

	/** fetches the organization from the given environment */
	fun getOrganization(launcher: IntentLauncher, environment: Environment, organizationId: String): Single<OrganizationResponse>

	/** fetches the pilot */
	fun getPilot(organizationBasic: OrganizationResponse.Basic, email: String, password: String): Single<PilotResponse>

	/** phase 2, fetch MFA enabled pilot with the MFA code */
	fun getPilot(organizationBasic: OrganizationResponse.Basic, mfaCode: String, multiFactor: PilotResponse.MultiFactor): Single<PilotResponse>

	fun setOrganization(deviceAlias: String, deviceName: String, pilot: Pilot): Completable
	fun setPilot(pilot: Pilot?): Completable

	fun getUserInfo(pilot: Pilot): Single<Pair<String, UserInfo>>

	// endregion

	// region local storage
	val organizations: Observable<List<Organization>>

	fun removePilot(id: String): Completable

	// endregion
}
