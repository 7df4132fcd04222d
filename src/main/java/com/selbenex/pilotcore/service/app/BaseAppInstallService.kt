package com.selbenex.pilotcore.service.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit

import com.selbenex.pilotcore.R
import com.selbenex.pilotcore.api.AppInfoApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.addProgressCallback
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.appId
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.app.AppInstallState
import com.selbenex.pilotkit.model.app.AppVersion
import com.selbenex.pilotkit.model.app.DeviceKind
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.model.app.InstallableApp
import com.selbenex.pilotkit.model.app.PlayUpdateCheckState
import com.selbenex.pilotkit.model.app.adapter.FileAdapter
import com.selbenex.pilotkit.model.notification.SystemNotifications
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.app.AppInstallService
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Single

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Collections
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

import okio.buffer
import okio.sink
import okio.source

import org.koin.core.get
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class BaseAppInstallService(
    httpClient: OkHttpClient,
    private val appInfoApi: AppInfoApi
) : AppInstallService, PilotCoreComponent {

    private companion object {
        private const val PREFS_NAME = "AppInstallServicePrefs"
        private const val KEY_PREFS_APP_INSTALL_STATE = "APP_INSTALL_STATE"
        private const val TEMP_APK_NAME = "tempup.dat"
        private const val MIME_TYPE_APK = "application/vnd.android.package-archive"
        private const val RETURN_TO_APP_REQUEST_CODE = 245

        /**
         * The full mapping of all supported app IDs to the SDKs they support.
         */
        private val APP_IDS_TO_SDKS = mapOf(
            "f1d4ee66-5485-4ef0-bca9-9c4308c56a11" to BuildProperties(
                droneSdks = setOf(
                    DroneSdk.IXTETO_V1_0,
                    DroneSdk.DJI_V4
                )
            ),
            "0740fbaa-4a0e-4055-8645-88815defa0b2" to BuildProperties(
                droneSdks = setOf(
                    DroneSdk.MAVLINK,
                    DroneSdk.PARROT_V8
                ),
            ),
            "9a724854-e10f-4fe8-aead-6cae4155d533" to BuildProperties(
                droneSdks = setOf(
                    DroneSdk.IXTETO_V1_5,
                    DroneSdk.IXTETO_V2_0,
                    DroneSdk.DJI_V5
                )
            )
        )

        /**
         * Maps app IDs to their download URLs.
         */
        private val APP_IDS_TO_URLS = mapOf(
            "f1d4ee66-5485-4ef0-bca9-9c4308c56a11" to
                    "https://apps.example/pilot-android.apk",
            "0740fbaa-4a0e-4055-8645-88815defa0b2" to
                    "https://apps.example/pilot-android-parrot.apk",
            "9a724854-e10f-4fe8-aead-6cae4155d533" to
                    "https://apps.example/pilot-android-m30.apk",
        )
    }

    /**
     * In-memory state to track app update progress.
     */
    private val operationProgressRelay = BehaviorRelay.createDefault(Optional<Int>())

    /**
     * Observable property for any in-progress downloading or app installation operation.
     */
    override val operationProgress = operationProgressRelay
        .filter { it.hasValue() }
        .map { it.value!! }

    /**
     * In-memory state to request to show the Play Store in-app update modal.
     */
    override val showPlayUpdateModal = PublishRelay.create<((Activity) -> Unit)>()


    /**
     * HTTP client used for making requests and being informed on their progress.
     */
    private val httpClientWithProgress = httpClient
        .newBuilder()
        .addNetworkInterceptor { chain ->
            val originalResponse = chain.proceed(chain.request())

            originalResponse
                .body
                ?.let { responseBody ->
                    originalResponse
                        .newBuilder()
                        .body(
                            responseBody.addProgressCallback { progress ->
                                operationProgressRelay.accept(Optional(progress))
                            }
                        )
                        .build()
                }
                ?: originalResponse
        }
        .build()

    /**
     * Date time formatter used for naming downloaded APK files.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss")

    /**
     * Shared preferences to persist data across app restarts.
     */
    private val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Moshi instance used for serializing and deserializing objects from strings.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(FileAdapter())
        .build()

    /**
     * In-app update manager provided by the Google Play SDK to facilitate Play Store updates.
     */
    private val appUpdateManager = AppUpdateManagerFactory.create(context)

    /**
     * The notification manager instance used to communicate notifications with the system.
     */
    private val notifyManager = ContextCompat.getSystemService(
        context,
        NotificationManager::class.java
    )

    /**
     * Thread-safe collection maintaining all active downloads. Contains elements only while
     * a download is in progress.
     */
    private val activeDownloadCalls = Collections.synchronizedSet(mutableSetOf<Call>())

    /**
     * Returns a [Single] which retrieves the app version data for a provided [Pilot]
     * from the remote server. This information consists of the latest available versions of each
     * supported app release channel, along with relevant metadata.
     */
    override fun getLatestAppVersion(pilot: Pilot): Single<Optional<AppVersion>> =
        appInfoApi.getAppVersion(pilot)
            .onErrorReturnItem(Optional())

    /**
     * Returns a collection of [DroneSdk]s supported by the current device.
     */
    override val supportedSdksForDevice: Collection<DroneSdk> get() =
        DeviceKind.current
            .supportedSdks
            .asList()

    /**
     * Returns a boolean indicating whether a specified [droneSdk] can be utilized
     * by the device.
     */
    override fun isSdkSupportedByDevice(droneSdk: DroneSdk): Boolean {
        // Get all supported SDKs for the device
        val deviceKind = DeviceKind.current
        val deviceSupportedSdks = deviceKind.supportedSdks

        // Does device support the provided SDK?
        val deviceSupportsSdk = droneSdk.requiredDevices.isEmpty() || droneSdk.requiredDevices.contains(deviceKind)
        val buildSupportsSdk = deviceSupportedSdks.isEmpty() || deviceSupportedSdks.contains(droneSdk)

        // Check if both platform devices and drone SDKs are supported by the app build
        return buildSupportsSdk && deviceSupportsSdk
    }

    /**
     * Returns the collection of [DroneSdk]s supported for a provided [appId].
     */
    override fun getSdksForBuild(appId: String): Collection<DroneSdk> =
        APP_IDS_TO_SDKS[appId]?.droneSdks ?: emptySet()

    /**
     * Returns the the app ID which satisfies the collection of provided [droneSdks].
     * That is, all provided [droneSdks] are fully supported by the build with the returned package name.
     */
    override fun getSupportedAppIdForSdks(droneSdks: Collection<DroneSdk>): String? =
        APP_IDS_TO_SDKS.filterValues { it.droneSdks.containsAll(droneSdks) }
            .keys
            .firstOrNull()

    /**
     * Returns a boolean indicating whether an app URL is defined for the given [appId].
     */
    override fun isAppUrlAvailable(appId: String): Boolean =
        APP_IDS_TO_URLS.containsKey(appId)

    /**
     * Checks whether the current app requests the permission to install other APK files.
     */
    @SuppressLint("InlinedApi")
    override fun hasInstallPermission(): Boolean =
        getPackageInfo()
            .requestedPermissions
            ?.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES) ?: false

    /**
     * Downloads the APK for the provided [appId]. This will also show progress notifications.
     * This should only be called when there is a URL available for the [appId] (and is thus
     * the reponsibility of the implementer).
     */
    override fun download(appId: String): Single<InstallableApp> {
        val url = APP_IDS_TO_URLS[appId]
        if (url == null) {
            log.e("Could not find a URL for the provided application ID: $appId")
            return Single.error(
                IllegalArgumentException(
                    "App $appId could not be downloaded as its URL could not be found."
                )
            )
        }

        // Register foreground notification tracking reactively.
        // We need to dispose this later when the operation completes.
        val notificationDisposable = operationProgress
            .throttleLatest(1, TimeUnit.SECONDS)
            .observeOn(Threads.mainScheduler)
            .subscribe { progress ->
                val notification = AppUpdateForegroundService.buildProgressNotification(
                    context,
                    progress
                )
                notifyManager?.notify(
                    SystemNotifications.APP_UPDATE_PROGRESS.notifyId,
                    notification
                )
            }

        return Single
            .create<InstallableApp> { emitter ->
                // Reset progress
                operationProgressRelay.accept(Optional())

                clearAppInstallState()
                cancelResultNotification()
                startForegroundService(AppUpdateForegroundService.UpdateState.Download)

                // Build the call
                val request = Request.Builder().url(url).build()
                val call = httpClientWithProgress.newCall(request)

                // Run the request
                try {
                    // Track active call
                    activeDownloadCalls += call

                    // Execute request
                    call.execute().use { response ->

                        // Check for success
                        val body = response.body
                        if (!response.isSuccessful || body == null) {
                            log.e("Received an invalid response during download: $response")
                            emitter.onError(
                                IllegalStateException("Download failed as server provided an invalid response.")
                            )
                            return@use
                        }

                        val contentLength = body.contentLength()
                        if (contentLength <= 0L) {
                            emitter.onError(
                                IllegalStateException("Download failed as the file provided by the server was empty.")
                            )
                            return@use
                        }

                        // Determine the file name based on the current date and time
                        val dateTimeSuffix = dateTimeFormatter.format(LocalDateTime.now())
                        val tempFile = File(context.cacheDir, TEMP_APK_NAME)

                        // Delete the old temp file if it still exists (e.g. user cancelled update process);
                        // we will reuse this for save later
                        if (tempFile.exists()) {
                            tempFile.delete()
                        }

                        // Try to persist file
                        val outputFileName = "DS_$dateTimeSuffix.apk"
                        val outputFile = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            outputFileName
                        )

                        // Execute actual download
                        try {
                            // Store contents to temp file
                            body.use { responseBody ->
                                responseBody.source().use { source ->
                                    tempFile.sink().buffer().use { fileSink ->
                                        fileSink.writeAll(source)
                                    }
                                }
                            }

                            // If we are using the downloads folder, copy the file over through the
                            // media store
                            if (shouldUseDownloadsFolder()) {
                                val mediaOutStream = getMediaStoreStream(context, outputFileName)
                                if (mediaOutStream == null) {
                                    emitter.onError(
                                        IllegalStateException(
                                            "Media output stream is null"
                                        )
                                    )
                                    return@use
                                }

                                tempFile.source().use { source ->
                                    mediaOutStream.sink().buffer().use { fileSink ->
                                        fileSink.writeAll(source)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            log.e(
                                "Error occurred while transferring bytes for $appId.",
                                throwable = e
                            )
                            if (call.isCanceled()) {
                                emitter.onError(
                                    InterruptedException("Canceled by user.")
                                )
                            } else {
                                emitter.onError(e)
                            }
                            return@use
                        } finally {
                            // Delete any temporary files if needed
                            if (shouldUseDownloadsFolder()) {
                                tempFile.delete()
                            }
                        }

                        log.i("Downloaded app $outputFileName of length $contentLength bytes")
                        addFileToDownloadManager(outputFile)

                        // Determine the file we save the `InstallableApp` to
                        val resultingFile = if (shouldUseDownloadsFolder()) {
                            outputFile
                        } else {
                            tempFile
                        }
                        val installableApp = InstallableApp(
                            appId = appId,
                            filePath = resultingFile,
                            contentLength = contentLength
                        )

                        // Save new state
                        val versionName = "2026.17"
                        val versionCode = context.appId

                        setAppInstallState(
                            AppInstallState(
                                previousAppVersion = versionName,
                                previousAppId = versionCode,
                                pendingApp = installableApp
                            )
                        )

                        emitter.onSuccess(installableApp)
                        showResultNotification(R.string.notification_app_update_downloaded_content)
                    }
                } catch (e: IOException) {
                    log.e("Encountered error during download.", throwable = e)
                    emitter.onError(e)
                } finally {
                    activeDownloadCalls.remove(call)
                }
            }.subscribeOn(Threads.ioScheduler)
            // Invoked when the data stream ends: this means the download is done
            .doFinally {
                operationProgressRelay.accept(Optional())

                // Cleanup and remove notification
                notificationDisposable.dispose()
                stopForegroundService()
            }
            // Handle errors by showing the user a message if the operation failed
            .doOnError {
                showResultNotification(R.string.notification_app_update_download_failed_content)
            }
    }

    /**
     * Cancels any active downloads. This should be invoked, for example, if the user
     * decides to cancel the operation.
     */
    override fun cancelDownloads(): Completable =
        Completable
            .create { emitter ->
                // Cancel all active download HTTP calls
                activeDownloadCalls.toMutableSet().forEach { call ->
                    call.cancel()
                }
                activeDownloadCalls.clear()

                emitter.onComplete()
            }
            .subscribeOn(Threads.ioScheduler)

    /**
     * Asks the user to install the provided [installableApp].
     */
    override fun performInstall(installableApp: InstallableApp): Completable =
        Completable
            .create { emitter ->
                cancelResultNotification()

                if (!installableApp.filePath.exists()) {
                    emitter.onError(
                        FileNotFoundException("App file is missing.")
                    )
                    return@create
                }

                if (!hasInstallPermission()) {
                    // Without the install permission, open the system downloads list instead
                    val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    return@create
                }

                installPackage(installableApp, emitter)
            }
            .subscribeOn(Threads.ioScheduler)
            .doFinally {
                operationProgressRelay.accept(Optional())
                stopForegroundService()
            }
            .doOnError {
                showResultNotification(R.string.notification_app_update_install_failed_content)
            }

    /**
     * Query the Play Store for any available updates.
     */
    override fun checkPlayUpdates(): Single<PlayUpdateCheckState> =
        Single.create { emitter ->
            appUpdateManager
                .appUpdateInfo
                .addOnSuccessListener { appUpdateInfo ->
                    val inProgress =
                        appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS

                    val updateAvailable = (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))

                    if (updateAvailable || inProgress) {
                        log.i("Update is available, attempting to show modal...")
                        emitter.onSuccess(PlayUpdateCheckState.UpdateAvailable(appUpdateInfo))
                    } else {
                        log.i("No Play update available.")
                        emitter.onSuccess(PlayUpdateCheckState.UpToDate)
                    }
                }
                .addOnFailureListener { ex ->
                    log.e(
                        "Error occurred while checking for Play Store updates.",
                        throwable = ex
                    )
                    emitter.onError(ex)
                }
        }

    /**
     * Requests the Play Store in-app update modal to be shown for the provided [availableUpdate].
     */
    override fun installPlayUpdates(
        availableUpdate: PlayUpdateCheckState.UpdateAvailable
    ): Completable =
        Completable.create { emitter ->
            showPlayUpdateModal.accept { activity ->
                // Start the flow, opening the modal
                val task = appUpdateManager.startUpdateFlow(
                    // Data containing update information
                    availableUpdate.info as AppUpdateInfo,
                    // Android activity used for registering the completion callback
                    activity,
                    // Options requesting an immediate update
                    AppUpdateOptions
                        .newBuilder(AppUpdateType.IMMEDIATE).build()
                )

                // On the event of success, terminate the flow; if we fail to launch or cancel,
                // terminate the flow too
                task.addOnSuccessListener { success ->
                    // Note that constant RESULT_OK = -1 and RESULT_CANCELED = 0
                    if (success ?: 0 != -1) {
                        emitter.onError(IllegalStateException("Update flow failed with code $success"))
                        return@addOnSuccessListener
                    }

                    log.i("Update flow successful.")
                    emitter.onComplete()
                }
                .addOnFailureListener { ex ->
                    log.e(
                        "Error occurred while starting flow for updating app.",
                        throwable = ex
                    )
                    emitter.onError(ex)
                }
                .addOnCanceledListener {
                    log.i("Cancelled update flow.")
                    emitter.onComplete()
                }
            }
        }

    /**
     * Installs a package from an [installableApp] by streaming its contents to the package installer
     * with a provided [emitter] (recalling both [emitter.onComplete] and [emitter.onError] based
     * on the result of the commit).
     */
    private fun installPackage(installableApp: InstallableApp, emitter: CompletableEmitter) {
        startForegroundService(AppUpdateForegroundService.UpdateState.Install)
        operationProgressRelay.accept(Optional())

        val packageInstaller = context.packageManager.packageInstaller

        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
            setSize(installableApp.contentLength)

            val url = APP_IDS_TO_URLS[installableApp.appId]
            setOriginatingUri(url?.let { Uri.parse(url) })
        }
        val sessionId = packageInstaller.createSession(params)
        val session = packageInstaller.openSession(sessionId)

        try {
            // Write file to session and expose content progress-wise
            val sessionOut = session.openWrite(
                "Upgrade",
                0,
                installableApp.contentLength
            )
            installableApp.filePath.source().addProgressCallback(
                contentLength = installableApp.contentLength,
                progressCallback = { progress ->
                    operationProgressRelay.accept(Optional(progress))
                }
            ).use { source ->
                sessionOut.sink().buffer().use { fileSink ->
                    fileSink.writeAll(source)
                }
            }
        } catch (e: Exception) {
            log.e(
                "Encountered an error while installing app ${installableApp.appId}.",
                throwable = e
            )
            session.abandon()
            emitter.onError(e)
            return
        }

        // Send result for commit
        val result = waitForPackageAddedResult(emitter)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            sessionId,
            result,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        session.commit(pendingIntent.intentSender)
        session.close()
    }

    /**
     * Waits for package installation result using a broadcast receiver. Returns an intent
     * targeting the receiver which must be handed to [PackageInstaller].
     */
    private fun waitForPackageAddedResult(emitter: CompletableEmitter): Intent {
        PackageInstallerReceiver
            .receiverResult
            .toSingle()
            .execute { result ->
                when (result) {
                    is Either.Left -> emitter.onComplete()
                    is Either.Right -> emitter.onError(result.right)
                }
            }

        return Intent(context, PackageInstallerReceiver::class.java)
    }

    /**
     * Returns the current state of installing an update.
     */
    override val appInstallState: Single<Optional<AppInstallState>> get() {
        val prefState = sharedPrefs.getString(KEY_PREFS_APP_INSTALL_STATE, null)
        return if (prefState.isNullOrEmpty()) {
            Single.just(Optional())
        } else {
            val appInstallState = moshi
                .adapter(AppInstallState::class.java)
                .fromJson(prefState)

            Single.just(Optional(appInstallState))
        }
    }

    /**
     * Deletes the saved file and clears any saved [AppInstallState].
     */
    override fun cleanup(installableApp: InstallableApp): Completable {
        val deleteFile = Completable
            .create { emitter ->
                installableApp.filePath.delete()
                emitter.onComplete()
            }
            .onErrorComplete()

        return Completable
            .concatArray(
                deleteFile,
                Completable.create { emitter ->
                    clearAppInstallState()
                    emitter.onComplete()
                }
            )
    }

    /**
     * Adds the downloaded [file] to the device's [DownloadManager] so it can be previewed
     * by users.
     */
    private fun addFileToDownloadManager(file: File) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ContextCompat.getSystemService(context, DownloadManager::class.java)
                ?.let {
                    it.addCompletedDownload(
                        file.name,
                        file.name,
                        true,
                        MIME_TYPE_APK,
                        file.absolutePath,
                        file.length(),
                        true
                    )
                }

            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath),
                arrayOf(MIME_TYPE_APK),
                null
            )
        }
    }

    /**
     * Provides an [OutputStream] for an APK file that can be accessed by the Android Media Store.
     */
    private fun getMediaStoreStream(context: Context, fileName: String): OutputStream? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val downloadsFolder =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val destinationFile = File(downloadsFolder, fileName)
            return FileOutputStream(destinationFile)
        }

        // Create a new output stream with the pre-defined values provided
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, MIME_TYPE_APK)
            put(
                MediaStore.Downloads.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS
            )
        }

        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        return uri?.let { resolver.openOutputStream(it) }
    }

    /**
     * The application context resolved through Koin.
     */
    private val context: Context
        get() = get()

    /**
     * Returns the package info of the current app, including its requested permissions.
     */
    @Suppress("DEPRECATION")
    private fun getPackageInfo(): PackageInfo =
        if (Build.VERSION.SDK_INT >= 33)
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
            )
        else
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_PERMISSIONS
            )

    /**
     * Returns a boolean which, when evaluated, determines whether we should save the APK file to the
     * device's Downloads folder instead of saving it to temporary cache.
     */
    private fun shouldUseDownloadsFolder(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !hasInstallPermission()

    /**
     * Clears the current app's install state. This should be invoked when it is known that an install
     * state will no longer be needed to persisted.
     */
    private fun clearAppInstallState() {
        sharedPrefs
            .edit {
                remove(KEY_PREFS_APP_INSTALL_STATE)
            }
    }

    /**
     * Serializes and stores an [AppInstallState] instance.
     */
    private fun setAppInstallState(appInstallState: AppInstallState) {
        sharedPrefs
            .edit {
                val json = moshi
                    .adapter(appInstallState.javaClass)
                    .toJson(appInstallState)

                putString(KEY_PREFS_APP_INSTALL_STATE, json)
            }
    }

    /**
     * Starts the foreground service representing the provided [updateState].
     */
    private fun startForegroundService(updateState: AppUpdateForegroundService.UpdateState) {
        val foregroundIntent = Intent(context, AppUpdateForegroundService::class.java)
        foregroundIntent.putExtra(
            "arg_update_state",
            updateState.ordinal
        )
        context.startService(foregroundIntent)
    }

    /**
     * Stops the foreground service.
     */
    private fun stopForegroundService() {
        val foregroundIntent = Intent(context, AppUpdateForegroundService::class.java)
        context.stopService(foregroundIntent)
    }

    /**
     * Displays a user-facing notification describing the result of a completed update operation.
     */
    private fun showResultNotification(@StringRes resId: Int) {
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)

        val pendingIntent = PendingIntent.getActivity(
            context,
            RETURN_TO_APP_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat
            .Builder(context, "selbenex_app_update_channel_id")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ic_mission_notificaton)
            .setContentTitle(context.getText(R.string.notification_app_update_title))
            .setColor(context.resources.getColor(com.selbenex.pilotkit.R.color.droneBlue_100, context.theme))
            .setContentText(context.getString(resId))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        notifyManager?.notify(SystemNotifications.APP_UPDATE_RESULT.notifyId, notification)
    }

    /**
     * Cancels an existing result notification.
     */
    private fun cancelResultNotification() {
        notifyManager?.cancel(SystemNotifications.APP_UPDATE_RESULT.notifyId)
    }
}
