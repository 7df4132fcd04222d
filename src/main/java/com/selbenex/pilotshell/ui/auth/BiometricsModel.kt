/*
 * Runs biometric unlock and enrollment for the case where exactly one pilot is present. It merges
 * the pilot list, a relay of BiometricState, the enabled and bypass flags and the set of enrolled
 * pilot ids into one shared BiometricsParams stream. Subscriptions that start at construction
 * react to the app coming to the foreground, to auth state changes and to enrollment requests by
 * pushing TryAuth or TryEnroll into the relay, and each of those opens a system prompt over
 * attachedActivity. attachedActivity must be set before such a state arrives, or no prompt
 * appears. The prompt callback records enrollment, notifies the owner and resets the enrollment
 * flag, and destroy tears everything down.
 */
package com.selbenex.pilotshell.ui.auth

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.ERROR_LOCKOUT
import androidx.biometric.BiometricPrompt.ERROR_LOCKOUT_PERMANENT
import androidx.biometric.BiometricPrompt.ERROR_NEGATIVE_BUTTON
import androidx.biometric.BiometricPrompt.ERROR_USER_CANCELED
import androidx.fragment.app.FragmentActivity
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.common.extension.hasBiometrics
import com.selbenex.pilotshell.model.auth.AuthState
import com.selbenex.pilotshell.model.auth.AuthState.None
import com.selbenex.pilotshell.model.auth.AuthState.RefreshPilot
import com.selbenex.pilotshell.model.auth.AuthState.Success
import com.selbenex.pilotshell.model.auth.BiometricState
import com.selbenex.pilotshell.model.auth.BiometricState.AuthFailed
import com.selbenex.pilotshell.model.auth.BiometricState.Cancelled
import com.selbenex.pilotshell.model.auth.BiometricState.CheckReadiness
import com.selbenex.pilotshell.model.auth.BiometricState.HardwareReady
import com.selbenex.pilotshell.model.auth.BiometricState.TryAuth
import com.selbenex.pilotshell.model.auth.BiometricState.TryEnroll
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.withLatestFrom

internal class BiometricsModel(
    private val context: Context,
    authState: Observable<AuthState>,
    pilots: Observable<List<Pilot>>,
    private val onBiometricsAuthenticated: () -> Unit,
    checkAppUpdates: (pilot: Pilot) -> Unit
) : Destroyable, PilotShellComponent {
    private companion object {
        /**
         * The same mask is used for the canAuthenticate readiness check and for the prompt, so the
         * check and the prompt accept the same sensors.
         */
        const val AUTHENTICATORS = BIOMETRIC_STRONG or BIOMETRIC_WEAK
    }

    private val biometricManager = BiometricManager.from(context)

    /**
     * One builder is reused for every prompt; title and subtitle are set again before each build,
     * so values from an earlier pilot do not carry over.
     */
    private val biometricPromptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
        .setNegativeButtonText(context.getString(com.selbenex.pilotkit.R.string.common_cancel))
        .setAllowedAuthenticators(AUTHENTICATORS)

    /**
     * Starts at CheckReadiness and reaches HardwareReady only through the foreground check below.
     */
    private val biometricStateRelay = BehaviorRelay.createDefault<BiometricState>(CheckReadiness)
    /**
     * True while an enrollment has been requested; success, error and cancel set it back to false.
     */
    private val enrollPilotRelay = BehaviorRelay.createDefault(false)
    /**
     * True if any organization has isAxonEdition set; it picks the app variant whose name becomes
     * the prompt title.
     */
    private val isPartnered: Observable<Boolean> = getKoin().get<AuthService>().organizations
        .map { organizations -> organizations.any { it.isAxonEdition } }
    /**
     * The pilot is null unless the list has exactly one entry, so two pilots give null.
     * isHardwareReady is true only while the state is exactly HardwareReady, so TryAuth, TryEnroll
     * and the other states make it false. replay(1) with refCount lets every consumer share one
     * upstream subscription and get the latest value.
     */
    private val biometricsParams: Observable<BiometricsParams> = Observable.combineLatest(
        pilots
            .map { pilots -> Optional(pilots.singleOrNull()) }
            .distinctUntilChanged(),
        biometricStateRelay,
        Observable.combineLatest(
            getKoin().get<GlobalDefault>().biometricsEnabled,
            getKoin().get<AuthService>().bypassBiometrics,
            { isBiometricsEnabled, bypassBiometrics -> isBiometricsEnabled && !bypassBiometrics }
        )
            .distinctUntilChanged(),
        getKoin().get<GlobalDefault>().biometricsEnrolled,
        { (p), s, ibe, be -> BiometricsParams(p, s is HardwareReady, ibe, be) }
    )
        .replay(1)
        .refCount()

    /**
     * Lets through only values with a pilot, ready hardware and biometrics enabled and not
     * bypassed, so the replayed value is always the last usable one.
     */
    private val biometricReadinessParams = biometricsParams
        .filter { (pilot, isBiometricsReady, isBiometricsEnabled, _) ->
            pilot != null && isBiometricsReady && isBiometricsEnabled
        }
        .replay(1)
        .refCount()

    private var biometricPrompt: BiometricPrompt? = null

    var attachedActivity: FragmentActivity? = null
    /**
     * True when more than one pilot exists while the current state reports isReady.
     */
    val biometricsUnavailable = Observable.combineLatest(
        pilots.map { it.size > 1 },
        biometricStateRelay.map { it.isReady },
        { isMultipleDevicePilots, isBiometricReady -> isMultipleDevicePilots && isBiometricReady }
    )
        .distinctUntilChanged()

    /**
     * True when params are usable and the single pilot's id is not yet in the enrolled set, so the
     * owner can offer enrollment.
     */
    val biometricsReadyToEnroll = biometricsParams
        .map { (pilot, isBiometricsReady, isBiometricsEnabled, biometricsEnrolled) ->
            pilot != null &&
                    isBiometricsReady &&
                    isBiometricsEnabled &&
                    !biometricsEnrolled.contains(pilot.id)
        }
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    val enrollmentInProgress: Observable<Boolean> = enrollPilotRelay

    /**
     * All of these subscriptions start when the model is created and end only in destroy.
     */
    private val rxDisposable =
        CompositeDisposable(
            // Update BiometricState when the app comes to the foreground
            getKoin().get<AppService>().appState
                .distinctUntilChanged()
                .filter { it == AppState.Foreground }
                .map { biometricManager.canAuthenticate(AUTHENTICATORS) == BIOMETRIC_SUCCESS }
                .distinctUntilChanged()
                .withLatestFrom(biometricStateRelay)
                .subscribe { (isReady, currentState) ->
                    if (!context.hasBiometrics() || !isReady) {
                        // Missing hardware or a failed canAuthenticate drops back to
                        // CheckReadiness. Only CheckReadiness is promoted to HardwareReady, so a
                        // later state such as TryAuth is not overwritten. The inner
                        // distinctUntilChanged means foregrounding again with the same result does
                        // nothing.
                        setBiometricState(CheckReadiness)
                    } else if (currentState is CheckReadiness) {
                        setBiometricState(HardwareReady)
                    }
                },

            // Prompt over current activity
            biometricStateRelay
                .distinctUntilChanged()
                .observeOn(Threads.mainScheduler)
                .withLatestFrom(isPartnered)
                .subscribe { (state, isPartnered) ->
                    when (state) {
                        is TryAuth -> showBiometricsPrompt(state.pilot, isEnrollment = false, isPartnered = isPartnered)
                        is TryEnroll -> showBiometricsPrompt(state.pilot, isEnrollment = true, isPartnered = isPartnered)
                        else -> log.i("Unhandled BiometricState: $state")
                    }
                },
            // Check for app updates if we're not logged in
            biometricReadinessParams
                .withLatestFrom(authState)
                .filter { (params, currentState) ->
                    params.enrolledPilots.contains(params.pilot?.id) &&
                            currentState is None
                }
                .take(1)
                .subscribe { (params) ->
                    params.pilot?.also(checkAppUpdates)
                },

            // If we have an active session, query if biometrics access wanted
            authState
                .withLatestFrom(biometricReadinessParams.startWithNull())
                .flatMapCompletable { (authSate, nullableParams) ->
                    when (authSate) {
                        is RefreshPilot -> getKoin().get<AuthService>().bypassBiometrics(false)
                        is Success -> Completable.create { emitter ->
                            nullableParams.value?.also { (pilot, _, _, biometricsEnrolled) ->
                                if (biometricsEnrolled.contains(pilot?.id) &&
                                    authSate.remainingDays > 10
                                ) {
                                    // Prompts only when a usable params value has been seen, the
                                    // pilot id is enrolled and more than 10 days remain:
                                    // remainingDays 11 prompts, 10 does not. Because of
                                    // startWithNull, a Success that arrives before any usable
                                    // params finds a null value and is skipped.
                                    setBiometricState(TryAuth(authSate.pilot))
                                }
                            }
                            // Completes in every case so flatMapCompletable keeps taking later
                            // auth states.
                            emitter.onComplete()
                        }
                        else -> Completable.complete()
                    }
                }
                .subscribe(),
            // Once enrollment is requested, prompt the pilot to enroll
            Observables.combineLatest(biometricReadinessParams, enrollPilotRelay)
                .filter { (_, isEnrollPilot) -> isEnrollPilot }
                .take(1)
                .subscribe { (biometricsParams) ->
                    biometricsParams.pilot?.also { pilot ->
                        setBiometricState(TryEnroll(pilot))
                    }
                }
        )

    /**
     * The prompt subscription sees each state on the main scheduler; an equal state pushed twice
     * in a row is dropped by its distinctUntilChanged.
     */
    internal fun setBiometricState(state: BiometricState) {
        biometricStateRelay.accept(state)
    }

    /**
     * Any prompt already open is cancelled first. With no attached activity the field becomes null
     * and nothing is shown. A pilot passed to the callback marks the prompt as an enrollment.
     */
    private fun showBiometricsPrompt(pilot: Pilot, isEnrollment: Boolean, isPartnered: Boolean) {
        biometricPrompt?.cancelAuthentication()
        biometricPrompt = if (attachedActivity != null) {
            val pilotToEnroll = if (isEnrollment) pilot else null
            BiometricPrompt(attachedActivity!!, BiometricAuthCallback(pilotToEnroll))
        } else {
            null
        }
        biometricPrompt?.authenticate(
            biometricPromptInfoBuilder
                .setTitle(context.getString(AppVariant.get(context, isPartnered).nameId))
                .setSubtitle(context.getString(R.string.auth_biometric_prompt, pilot.orgName.value, pilot.name))
                .build()
        )
    }

    /**
     * Reads the current enrolled set once and stores it back with this pilot's id added; the set
     * makes a repeated id harmless.
     */
    private fun enrollPilot(pilot: Pilot) {
        rxDisposable += getKoin().get<GlobalDefault>().biometricsEnrolled
            .take(1)
            .flatMapCompletable { enrolledPilots ->
                Completable.create { emitter ->
                    getKoin().get<GlobalDefault>().setBiometricsEnrolled(enrolledPilots + pilot.id)
                    emitter.onComplete()
                }
            }
            .execute()
    }

    /**
     * Only raises the flag; the combineLatest subscription above turns it into TryEnroll once
     * usable params are present.
     */
    fun enrollPilot() = enrollPilotRelay.accept(true)

    /**
     * Stored as a preference, so the enabled flag in biometricsParams turns false and
     * readiness-based prompting stops.
     */
    fun disableBiometrics() {
        getKoin().get<GlobalDefault>().setBiometricsEnabled(false)
    }

    /**
     * Moves the state to Cancelled, closes any open prompt, drops its reference and clears any
     * pending enrollment request.
     */
    fun cancel() {
        setBiometricState(Cancelled)
        biometricPrompt?.cancelAuthentication()
        biometricPrompt = null
        enrollPilotRelay.accept(false)
    }

    /**
     * cancel runs before dispose so the open prompt and the relays are reset first; the activity
     * reference is then cleared.
     */
    override fun destroy() {
        cancel()
        rxDisposable.dispose()
        attachedActivity = null
    }

    /**
     * Lambdas above destructure this by position, so reordering the fields would silently swap
     * their meaning.
     */
    data class BiometricsParams(
        val pilot: Pilot?,
        val isHardwareReady: Boolean,
        val isBiometricsEnabled: Boolean,
        val enrolledPilots: Set<String>
    )

    /**
     * A non-null pilotToEnroll means the prompt was shown for enrollment rather than for unlock.
     */
    private inner class BiometricAuthCallback(val pilotToEnroll: Pilot?) : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            // For enrollment the pilot id is saved before the owner is told that authentication
            // succeeded.
            pilotToEnroll?.also(::enrollPilot)
            onBiometricsAuthenticated()
            enrollPilotRelay.accept(false)
        }

        /**
         * Lockouts become AuthFailed and the cancel button or a user cancel becomes Cancelled;
         * other codes are only logged and leave the state unchanged.
         */
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            when (errorCode) {
                ERROR_LOCKOUT,
                ERROR_LOCKOUT_PERMANENT -> setBiometricState(AuthFailed)
                ERROR_NEGATIVE_BUTTON,
                ERROR_USER_CANCELED -> setBiometricState(Cancelled)
                else -> log.e("Unhandled BiometricPrompt error $errorCode - $errString")
            }
            // During enrollment any error still calls onBiometricsAuthenticated without recording
            // the pilot, so the flow moves on; an unlock prompt that errors does not call it.
            pilotToEnroll?.also { onBiometricsAuthenticated() }
            enrollPilotRelay.accept(false)
        }
    }
}
