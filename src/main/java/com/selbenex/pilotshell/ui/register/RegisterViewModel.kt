/*
 * A view model runs a registration flow in steps. It fetches an organization for a login code,
 * signs a pilot in with email and password and, if needed, a multi-factor code, then registers the
 * device. Each step reads the latest result of the step before it once from a BehaviorRelay, calls
 * AuthService through Koin and writes its outcome to another relay that is exposed as LiveData. If
 * a step runs before the result it needs exists, it yields an IllegalStateException failure
 * instead of making a call.
 */
package com.selbenex.pilotshell.ui.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toEnvironment
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.auth.OrganizationResponse
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.ui.IntentLauncher
import com.selbenex.pilotshell.common.PilotShellComponent
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

class RegisterViewModel : ViewModel(), PilotShellComponent {

    //region Properties

    private val challengeError = BehaviorRelay.createDefault(Optional<Throwable>())
    /**
     * left(Unit) means device registration completed, right(throwable) carries its error, and
     * empty means it has not been attempted since the last reset.
     */
    private val deviceResponse = BehaviorRelay.createDefault<Optional<Either<Unit, Throwable>>>(Optional())
    private val organizationResponse = BehaviorRelay.createDefault<Optional<OrganizationResponse>>(Optional())
    private val pilotResponse = BehaviorRelay.createDefault<Optional<PilotResponse>>(Optional())
    private val inProgressRelay = BehaviorRelay.createDefault(false)

    val challenge = challengeError.toLiveData()
    /**
     * The map unwraps the Optional, so observers receive null while the relay is empty.
     */
    val device = deviceResponse.toLiveData().map { registerOption -> registerOption.value }
    val organization = organizationResponse.toLiveData().map { organizationOption -> organizationOption.value }
    val pilot = pilotResponse.toLiveData().map { pilotOption -> pilotOption.value }
    val inProgress = inProgressRelay.toLiveData()

    /**
     * True when any organization emitted by AuthService has isAxonEdition set.
     */
    val isPartnered = getKoin()
        .get<AuthService>()
        .organizations
        .map { it.any { org -> org.isAxonEdition } }

    private val rxDisposable = CompositeDisposable()

    //endregion

    //region Methods

    fun reset() {
        // Running requests are not cancelled and inProgressRelay is not touched, so a request
        // still in flight can write its result after a reset.
        challengeError.accept(Optional())
        deviceResponse.accept(Optional())
        organizationResponse.accept(Optional())
        pilotResponse.accept(Optional())
    }

    override fun onCleared() {
        // Disposing every subscription added by the set methods stops their callbacks from writing
        // to the relays once the view model is gone.
        rxDisposable.dispose()
    }

    fun setOrganization(
        launcher: IntentLauncher,
        loginCode: String,
        orgId: String
    ) {
        rxDisposable += getKoin()
            .get<AuthService>()
            .getOrganization(
                launcher,
                loginCode.toEnvironment(),
                orgId
            )
            .doOnSubscribe { inProgressRelay.accept(true) }
            .doFinally { inProgressRelay.accept(false) }
            .execute { response ->
                organizationResponse.accept(Optional(response))
                // A Success organization response already carries the pilot, so pilotResponse is
                // filled here; for any other response it wraps null and setPilot must follow.
                pilotResponse.accept(Optional((response as? OrganizationResponse.Success)?.response))
            }
    }

    fun setPilot(email: String, password: String) {
        // take(1) reads the replayed current value once; without it, every later organization
        // change would trigger another sign-in.
        rxDisposable += organizationResponse
            .take(1)
            .flatMapSingle {
                val basicOrg = it.value as? OrganizationResponse.Basic
                if (basicOrg != null) {
                    getKoin()
                        .get<AuthService>()
                        .getPilot(basicOrg, email, password)
                } else {
                    // Any organization that is not Basic, including an empty one, yields a failure
                    // without a network call.
                    Single.just(PilotResponse.Failure(IllegalStateException()))
                }
            }
            .doOnSubscribe { inProgressRelay.accept(true) }
            .doFinally { inProgressRelay.accept(false) }
            .execute { response ->
                pilotResponse.accept(Optional(response))
            }
    }

    fun setPilot(mfaCode: String) {
        rxDisposable += Observables
            .combineLatest(organizationResponse, pilotResponse)
            .take(1)
            .flatMapSingle { (organizationOption, pilotOption) ->
                val basicOrg = organizationOption.value as? OrganizationResponse.Basic
                // This step only works after setPilot(email, password) has produced a MultiFactor
                // response.
                val totpPilot = pilotOption.value as? PilotResponse.MultiFactor
                if (basicOrg != null && totpPilot != null) {
                    getKoin()
                        .get<AuthService>()
                        .getPilot(basicOrg, mfaCode, totpPilot)
                } else {
                    Single.just(PilotResponse.Failure(IllegalStateException()))
                }
            }
            .doOnSubscribe { inProgressRelay.accept(true) }
            .doFinally { inProgressRelay.accept(false) }
            .execute { response ->
                if (response is PilotResponse.Failure) {
                    // The failure goes to challengeError, so pilotResponse keeps the MultiFactor
                    // value and the code can be entered again.
                    challengeError.accept(Optional(response.throwable))
                } else {
                    pilotResponse.accept(Optional(response))
                }
            }
    }

    fun setDevice(deviceAlias: String, deviceName: String) {
        rxDisposable += pilotResponse
            .take(1)
            .flatMapCompletable { pilotOption ->
                val pilot = pilotOption.value as? PilotResponse.Success
                // Only a Success response carries the pilot that device registration needs.
                if (pilot != null) {
                    getKoin()
                        .get<AuthService>()
                        .setOrganization(deviceAlias, deviceName, pilot.pilot)
                } else {
                    // This error reaches onError below and is published as right(throwable), just
                    // like a failed call.
                    Completable.error(IllegalStateException())
                }
            }
            .doOnSubscribe { inProgressRelay.accept(true) }
            .doFinally { inProgressRelay.accept(false) }
            .execute(
                onError = { throwable ->
                    deviceResponse.accept(Optional(right(throwable)))
                },
                onComplete = { deviceResponse.accept(Optional(left(Unit))) }
            )
    }

    //endregion

}
