/*
 * Manages pilot sign-in and sessions. It looks up an organization's SSO setup, logs pilots in
 * through Cognito or Keycloak, refreshes and syncs them, and stores pilots and organizations in
 * the caches taken from AuthCacheHolder. The pilotStatus relay holds the current session:
 * setPilot, refreshPilot and updatePilot push LoggedIn or LoggedOut into it, and refreshPilot and
 * updatePilot read its current value, so a pilot must be set first. A pilot with no ssoState goes
 * through Cognito, and one with an ssoState goes through Keycloak. Refresh and sync are bounded by
 * TIMEOUT_S.
 */
package com.selbenex.pilotcore.service.auth

import android.content.Context

import com.selbenex.pilotcore.api.AuthApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.isNetworkOrServerError
import com.selbenex.pilotcore.model.auth.AuthCacheHolder
import com.selbenex.pilotcore.model.auth.Cognito
import com.selbenex.pilotcore.model.auth.Keycloak
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.common.extension.mapOnError
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.auth.Environment
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.auth.UserInfo
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.ui.IntentLauncher
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Singles

import java.io.IOException
import java.util.concurrent.TimeUnit

import net.openid.appauth.AuthorizationException

import retrofit2.HttpException

internal class BaseAuthService(
    private val authApi: AuthApi,
    private val deviceService: DeviceService,
    authCacheHolder: AuthCacheHolder,
    context: Context
) : AuthService,
    PilotCoreComponent {

    private val cognito = Cognito(authApi)
    private val keycloak = Keycloak(authApi, context)
    private val organizationCache = authCacheHolder.organizationCache
    private val pilotCache = authCacheHolder.pilotCache

    /**
     * Starts as false; bypassBiometrics(Boolean) changes it only when the returned Completable is
     * subscribed.
     */
    override val bypassBiometrics = BehaviorRelay.createDefault(false)
    override val organizations = organizationCache.getOrganizations().subscribeOn(Threads.ioScheduler)
    override val pilots = pilotCache.getPilots().subscribeOn(Threads.ioScheduler)
    /**
     * Starts as LoggedOut, so refreshPilot fails and updatePilot writes nothing until setPilot has
     * stored a logged-in pilot.
     */
    override val pilotStatus = BehaviorRelay.createDefault<PilotStatus>(PilotStatus.LoggedOut)

    override fun bypassBiometrics(bypass: Boolean): Completable = Completable.create {
        bypassBiometrics.accept(bypass)
        it.onComplete()
    }

    override fun getOrganization(
        launcher: IntentLauncher,
        environment: Environment,
        orgId: String
    ): Single<OrganizationResponse> {
        val ssoConfig = authApi.getSsoConfig(environment, orgId)
        // Destructured below into a nullable organization, so an organization that is not in the
        // cache takes the orgId branch.
        val organization = organizationCache.getOrganization(orgId).mapOnError()
        // Both lookups must succeed for zip to emit. Any error, from either lookup or from the
        // Keycloak login, is turned into a Failure value by onErrorReturn instead of an error
        // signal.
        return Single.zip(ssoConfig, organization) { (ssoConfig), (organization) ->
            ssoConfig to organization
        }.flatMap { (ssoConfig, organization) ->
            val organizationOrId = if (organization != null) left(organization) else right(orgId)
            // With an SSO config the Keycloak login runs. Without one the caller gets a Basic
            // response, which is what the password and MFA getPilot overloads take.
            ssoConfig?.let { config ->
                keycloak.login(launcher, environment, organizationOrId, config)
            } ?: Single.just<OrganizationResponse>(OrganizationResponse.Basic(organizationOrId, environment))
        }.onErrorReturn(OrganizationResponse::Failure)
    }

    override fun getPilot(
        basic: OrganizationResponse.Basic,
        email: String,
        password: String
    ): Single<PilotResponse> = cognito.login(basic, email, password)

    override fun getPilot(
        basic: OrganizationResponse.Basic,
        mfaCode: String,
        response: PilotResponse.MultiFactor
    ): Single<PilotResponse> = cognito.mfa(basic, mfaCode, response)

    override fun getUserInfo(pilot: Pilot): Single<Pair<String, UserInfo>> {
        val ssoConfig = authApi.getSsoConfig(pilot.environment, pilot.orgId)
        val userInfo = keycloak.userInfo(pilot.ssoState)
        // The realm falls back to an empty string when there is no SSO config or the config has no
        // realm.
        return Single.zip(ssoConfig, userInfo) { (ssoConfig), userInfo ->
            ssoConfig?.realm.orEmpty() to userInfo
        }
    }

    /**
     * Only a LoggedIn status can be refreshed. Any other status fails with IllegalStateException,
     * which the doOnError below turns into a logout.
     */
    override fun refreshPilot(): Single<Pilot> = pilotStatus.toSingle().flatMap {
        when (it) {
            is PilotStatus.LoggedIn -> {
                val (org, pilot) = it
                // Keeps the session's organization and swaps in only the refreshed pilot.
                val statusTransform = { pilot: Pilot -> PilotStatus.LoggedIn(org, pilot) }
                val ssoState = pilot.ssoState
                if (ssoState == null) {
                    cognito.refresh(pilot)
                } else {
                    keycloak.refresh(pilot, ssoState)
                }.map(statusTransform)
            }
            else -> Single.error(IllegalStateException())
        }
    }.flatMap {
        // The relay is updated before the cache write. If that write fails, doOnError still resets
        // the status to LoggedOut.
        pilotStatus.accept(it)
        pilotCache.updatePilot(it.pilot).andThen(Single.just(it.pilot))
    }.doOnError {
        // Sits upstream of timeout, so it runs for refresh and cache errors but not when the
        // timeout fires.
        pilotStatus.accept(PilotStatus.LoggedOut)
        Firebase.crashlytics.setUserId("")
    }.timeout(TIMEOUT_S, TimeUnit.SECONDS)

    override fun removePilot(id: String): Completable = pilotCache.getPilot(id)
        .flatMapCompletable { pilot ->
            val removePilot = pilotCache.deletePilot(pilot)
            // concatArray runs removePilot first, so this pilot list no longer includes the
            // deleted pilot. Example: an organization with pilots A and B keeps its record when A
            // is removed; removing B then leaves an empty list, and the organization is removed.
            val openOrg = Singles.zip(
                pilotCache.getPilots(pilot.orgId),
                organizationCache.getOrganization(pilot.orgId)
            )
            val removeOrg = openOrg.flatMapCompletable { (pilots, organization) ->
                val completables = mutableListOf<Completable>()
                // Device deletion errors are swallowed so that organization cleanup still runs.
                authApi.deleteDevice(
                    deviceId = organization.deviceId,
                    pilot = pilot
                ).onErrorComplete().also { completables += it }
                if (pilots.isEmpty()) {
                    organizationCache.removeOrganization(organization.id).also { completables += it }
                }
                // merge runs the device deletion and organization removal concurrently and
                // completes when both finish.
                Completable.merge(completables)
            }
            Completable.concatArray(removePilot, removeOrg)
        }
        .subscribeOn(Threads.ioScheduler)

    override fun setOrganization(
        deviceAlias: String,
        deviceName: String,
        pilot: Pilot
    ): Completable {
        val organization = organizationCache.getOrganization(pilot.orgId).mapOnError()
        val organizationAndInserted = organization.flatMap { (organization) ->
            val organizationOrId = if (organization != null) left(organization) else right(pilot.orgId)
            val deviceId = deviceService.deviceId
            // The boolean from postOrganization chooses between updating and inserting the
            // returned organization in the cache.
            authApi.postOrganization(organizationOrId, pilot, deviceAlias, deviceName, deviceId)
        }.flatMapCompletable { (inserted, organization) ->
            if (inserted) {
                organizationCache.updateOrganization(organization)
            } else {
                organizationCache.insertOrganization(organization)
            }
        }
        // The pilot is stored only after the organization write completes, so a failed
        // organization step stores no pilot.
        return organizationAndInserted.andThen(pilotCache.insertPilot(pilot)).subscribeOn(Threads.ioScheduler)
    }

    override fun setPilot(pilot: Pilot?): Completable = if (pilot != null) {
        // The status and the Crashlytics user id change only when the organization lookup
        // succeeds.
        organizationCache.getOrganization(pilot.orgId).doOnSuccess {
            pilotStatus.accept(PilotStatus.LoggedIn(it, pilot))
            Firebase.crashlytics.setUserId(it.id)
        }.ignoreElement().subscribeOn(Threads.ioScheduler)
    } else {
        // Passing null logs out and clears the Crashlytics user id when the Completable is
        // subscribed.
        Completable.create {
            pilotStatus.accept(PilotStatus.LoggedOut)
            Firebase.crashlytics.setUserId("")
            it.onComplete()
        }
    }

    /**
     * Refreshes the pilot, posts a sync, reloads the organization, and writes both back to the
     * caches. If this takes longer than TIMEOUT_S, the pilot passed in is emitted unchanged
     * instead of an error.
     */
    override fun syncPilot(pilot: Pilot): Single<Pilot> = organizationCache
        .getOrganization(pilot.orgId)
        .flatMap { organization ->
            val ssoState = pilot.ssoState
            val updatePilot = if (ssoState == null) {
                cognito.refresh(pilot)
            } else {
                keycloak.refresh(pilot, ssoState)
            }.flatMap {
                authApi.postSync(organization, it).andThen(Single.just(it))
            }
            updatePilot.onErrorReturn {
                // Network and server failures keep the cached pilot; auth rejections (401..404) are rethrown
                val shouldUpdatePilot = when {
                    // Examples: an IOException or an HTTP 500 keeps the cached pilot, an HTTP 403
                    // is rethrown, and a plain IllegalStateException is rethrown because it is not
                    // an HttpException.
                    it is AuthorizationException && it.isNetworkOrServerError() -> true
                    it is IOException -> true
                    it !is HttpException -> false
                    it.code() in 401..404 -> false
                    else -> true
                }
                if (shouldUpdatePilot) pilot else throw it
            }.flatMap {
                // If fetching the organization fails, the cached organization is kept, so only
                // pilot-side errors can fail the sync.
                authApi.getOrganization(organization, it).onErrorReturnItem(organization).map { org ->
                    org to it
                }
            }.flatMap { (organization, pilot) ->
                Completable.concatArray(
                    pilotCache.updatePilot(pilot),
                    organizationCache.updateOrganization(organization)
                ).andThen(Single.just(pilot))
            }
        }
        .timeout(TIMEOUT_S, TimeUnit.SECONDS, Single.just(pilot))
        .subscribeOn(Threads.ioScheduler)

    override fun updatePilot(
        callSign: String?,
        deviceType: DeviceType?,
        useCaseMode: UseCaseMode?,
        missionId: String?,
        coaId: String?,
        flightTypeId: String?
    ) = pilotStatus.take(1).flatMapCompletable {
        // Only a LoggedIn status is updated. Otherwise the chain yields null and orComplete ends
        // the call without writing anything.
        val completable = (it as? PilotStatus.LoggedIn)?.let {
            val (organization, pilot) = it
            // Each null argument keeps the pilot's current value, so callers pass only the fields
            // they want to change.
            pilot.copy(
                callSign = callSign?.let(::EncryptedString) ?: pilot.callSign,
                lastDeviceType = deviceType ?: pilot.lastDeviceType,
                lastUseCaseMode = useCaseMode ?: pilot.lastUseCaseMode,
                lastMissionId = missionId ?: pilot.lastMissionId,
                lastCoaId = coaId ?: pilot.lastCoaId,
                lastFlightTypeId = flightTypeId ?: pilot.lastFlightTypeId
            ).also {
                // The relay gets the new pilot as soon as the copy is made, before the cache write
                // runs.
                pilotStatus.accept(PilotStatus.LoggedIn(organization, it))
            }
        }?.let {
            pilotCache.updatePilot(it)
        }
        completable.orComplete()
    }.subscribeOn(Threads.ioScheduler)

    private companion object {

        // Used in seconds by refreshPilot and syncPilot. Refresh fails when the limit is hit,
        // while sync falls back to the pilot it was given.
        @Deprecated("for some reason some calls take a long time, so add a timeout until its fixed")
        const val TIMEOUT_S = 10L
    }
}
