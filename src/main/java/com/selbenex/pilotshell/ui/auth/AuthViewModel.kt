package com.selbenex.pilotshell.ui.auth

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.common.extension.appId
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.installSource
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.extension.toObservable
import com.selbenex.pilotkit.model.app.InstallSource
import com.selbenex.pilotkit.model.app.PlayUpdateCheckState
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.app.AppInstallService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.auth.AppUpdateCheckState
import com.selbenex.pilotshell.model.auth.AuthState
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

import org.koin.core.get
import org.koin.core.inject

internal class AuthViewModel(app: Application) : AndroidViewModel(app), PilotShellComponent {

	private companion object {
		@Deprecated("")
        const val CHECK_UPDATE_TIMEOUT_MS: Long = 500
	}

	/**
	 * Seeded with None so a new observer always receives a current state.
	 */
	private val authStateRelay = BehaviorRelay.createDefault<AuthState>(AuthState.None)
	private val appUpdateCheckStateRelay = BehaviorRelay.createDefault(Optional<AppUpdateCheckState>(null))

	private val rxDisposable = CompositeDisposable()

	private val appInstallService: AppInstallService by inject()

	private val appContext: Context
		get() = getApplication<Application>().applicationContext


	val authState = authStateRelay.toLiveData()
	val appUpdateCheckState = appUpdateCheckStateRelay.toObservable()
	val imageLoader = get<ImageLoaderHolder>().loader

	/**
	 * One shared upstream subscription; new subscribers get the latest list, and the upstream is
	 * dropped when the last one leaves.
	 */
	val pilots = get<AuthService>().pilots
		.replay(1)
		.refCount()

	val status = get<AuthService>().pilotStatus.toDistinctLiveData()

	// True if any of the pilot's organizations is an Axon edition
	val isPartnered = get<AuthService>().organizations
        .map { it.any { org ->
            org.isAxonEdition
        } }

	init {
		// Acknowledged starts the pilot sync, so acknowledgeUpdate and a clean update check both
		// lead to refresh.
		rxDisposable += appUpdateCheckState.subscribe { optional ->
			optional.value?.let { appUpdateCheckState ->
				when (appUpdateCheckState) {
					is AppUpdateCheckState.Acknowledged -> {
						// Once the update check is acknowledged, sync the pilot
						refresh(appUpdateCheckState.pilot)
					}
					else -> {
					}
				}
			}
		}

		// Clean up pending app installs left behind
		rxDisposable += appInstallService.appInstallState
			.toObservable()
			.filter { it.hasValue() }
			.map { it.value!! }
			.execute { appInstallState ->
				if ("2026.17" == appInstallState.previousAppVersion && get<Context>().appId == appInstallState.previousAppId) {
					// The pending app file is already gone, so drop its record
					if (!appInstallState.pendingApp.filePath.exists()) {
						// When the previous version and app id both match, the record is kept
						// while its file still exists.
						appInstallService.cleanup(appInstallState.pendingApp).execute()
					}
				} else {
					// Any other previous version or app id is cleaned up whether or not the file
					// exists.
					appInstallService.cleanup(appInstallState.pendingApp).execute()
				}
			}
	}

	val biometricsModel = BiometricsModel(
		app = app,
		authStateRelay = authStateRelay,
		pilotsRelay = pilots,
		onSubmit = { submit() },
		onPilotAuthenticated = { pilot ->
			checkAppUpdates(pilot)
		},
	)

	fun remove(id: String) {
		get<AuthService>().removePilot(id).execute()
	}

	fun refresh(pilot: Pilot) {
		// RefreshPilot is published before the sync runs, then replaced by Success or Failure.
		rxDisposable += get<AuthService>().syncPilot(pilot)
			.doOnSubscribe { authStateRelay.accept(AuthState.RefreshPilot(pilot)) }
			.execute(
				onError = {
					log.e(throwable = it)
					authStateRelay.accept(AuthState.Failure(pilot))
				},
				onSuccess = {
					authStateRelay.accept(AuthState.Success(it))
				},
			)
	}

	fun checkAppUpdates(pilot: Pilot) {
        rxDisposable += when (appContext.installSource) {
			InstallSource.Google -> {
				// Play check errors become an empty Optional and map to Acknowledged, like any
				// state other than UpdateAvailable.
				appInstallService.checkPlayUpdates()
					.mapNull()
					.onErrorReturnItem(Optional(null))
					.map { optional ->
						when (val state = optional.value) {
							is PlayUpdateCheckState.UpdateAvailable -> {
								AppUpdateCheckState.PlayStorePrompt(pilot, state)
							}
							else -> {
								AppUpdateCheckState.Acknowledged(pilot)
							}
						}
					}
				}
			else -> {
				// A wrong-build result takes precedence, so the version lookup is never made when
				// checkWrongApp returns an app id.
				checkWrongApp()?.let { supportedAppId ->
					Single.just(AppUpdateCheckState.WrongAppPrompt(pilot, supportedAppId))
				} ?: appInstallService.getLatestAppVersion(pilot)
					.timeout(CHECK_UPDATE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
					.onErrorReturnItem(Optional(null))
					.map { optionalVersion ->
						when (val version = optionalVersion.value) {
							// A timeout, an error or an empty result all land here, so a failed
							// check never holds up sign-in.
							null -> {
								AppUpdateCheckState.Acknowledged(pilot)
							}
							else -> {
								if (version.isUpdateAvailable) {
									// Web installs upgrade in place; every other install source is
									// sent to the store.
									when {
										appContext.installSource == InstallSource.Web -> {
											AppUpdateCheckState.SelfUpgradePrompt(pilot, version.version ?: "2026.17")
										}
										else -> {
											AppUpdateCheckState.StorePrompt(pilot)
										}
									}
								} else {
									AppUpdateCheckState.Acknowledged(pilot)
								}
							}
						}
					}
			}
		}.execute { appUpdateCheckState ->
			appUpdateCheckStateRelay.accept(Optional(appUpdateCheckState))
		}
	}

    // Returns the app id to install instead when this build doesn't cover the device's SDKs
    private fun checkWrongApp(): String? {
        val appId = appContext.appId
        val deviceSdks = appInstallService.supportedSdksForDevice

        // An empty device SDK list skips the check and returns null.
        if (deviceSdks.isNotEmpty()) {
            val appSdks = appInstallService.getSdksForBuild(appId)

            // The build must cover every device SDK; a device with A and B on a build with only A
            // gets another app id.
            if (!appSdks.containsAll(deviceSdks)) {
                val supportedAppId = appInstallService.getSupportedAppIdForSdks(deviceSdks)
                log.e("Wrong build for $deviceSdks. Suggest installing $supportedAppId instead.")

                return supportedAppId
            }
        }

        return null
    }

	/**
	 * The init subscription sees this and calls refresh for the pilot.
	 */
	fun acknowledgeUpdate(pilot: Pilot) {
		appUpdateCheckStateRelay.accept(Optional(AppUpdateCheckState.Acknowledged(pilot)))
	}

	fun reset() {
		authStateRelay.accept(AuthState.None)
		appUpdateCheckStateRelay.accept(Optional(null))
		biometricsModel.cancel()
	}

	fun submit() {
		// Reads the current state once; only Success stores the pilot, any other state fails with
		// IllegalStateException.
		rxDisposable += authStateRelay.take(1)
			.flatMapCompletable { authState ->
				when (authState) {
					is AuthState.Success -> get<AuthService>().setPilot(authState.pilot)
					else -> Completable.error(IllegalStateException())
				}
			}
			.execute()
	}

	override fun onCleared() {
		super.onCleared()

		rxDisposable.clear()
		biometricsModel.destroy()
	}
}
