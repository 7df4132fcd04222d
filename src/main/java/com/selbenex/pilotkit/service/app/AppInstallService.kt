/*
 * Covers the app update path. It finds the latest version for a pilot, downloads a build into an
 * InstallableApp, installs it and then cleans it up, with progress reported on operationProgress.
 * A separate Play path checks for updates and installs only an UpdateAvailable result, so a check
 * must come first. SDK queries relate an app id's builds to the SDKs this device supports.
 */
package com.selbenex.pilotkit.service.app

import android.app.Activity
import android.content.pm.PackageManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.app.AppInstallState
import com.selbenex.pilotkit.model.app.AppVersion
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.model.app.InstallableApp
import com.selbenex.pilotkit.model.app.PlayUpdateCheckState
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.IOException

interface AppInstallService {
	fun getLatestAppVersion(pilot: Pilot): Single<Optional<AppVersion>>
	fun isAppUrlAvailable(appId: String): Boolean
	fun getSdksForBuild(appId: String): Collection<DroneSdk>
	fun isSdkSupportedByDevice(droneSdk: DroneSdk): Boolean
	fun download(appId: String): Single<InstallableApp>

	val operationProgress: Observable<Int>

	/** emits an action to run with an activity to show the Play update modal */
	val showPlayUpdateModal: Observable<Function1<Activity, Unit>>

	/**
	 * The getter is declared to throw IOException, so Java callers of getAppInstallState must
	 * catch or declare it.
	 */
	@get:Throws(IOException::class)
	val appInstallState: Single<Optional<AppInstallState>>
	val supportedSdksForDevice: Collection<DroneSdk>
	fun getSupportedAppIdForSdks(droneSdks: Collection<DroneSdk>): String?

	@Throws(PackageManager.NameNotFoundException::class)
	fun hasInstallPermission(): Boolean
	fun cancelDownloads(): Completable

	fun performInstall(installableApp: InstallableApp): Completable
	fun checkPlayUpdates(): Single<PlayUpdateCheckState>

	fun installPlayUpdates(availableUpdate: PlayUpdateCheckState.UpdateAvailable): Completable

	fun cleanup(installableApp: InstallableApp): Completable
}
