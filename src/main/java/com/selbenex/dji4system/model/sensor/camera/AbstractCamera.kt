/*
 * Adapts a DJI SDK camera to the app's relay-based camera model. DJI callbacks for system state
 * and storage state fill BehaviorRelays for the setting list, storage location, storage state and
 * media manager, and the public streams are derived from those relays. Each camera command turns a
 * DJI async call into a Completable or Single through the OnSubscribe and Callback classes. The
 * call runs on the IO scheduler and fails with a TimeoutException named after the call after 10
 * seconds. connect must run before the streams carry data; disconnect detaches the callbacks and
 * cancels pending startup work.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.extension.name
import com.selbenex.dji4system.common.extension.shortName
import com.selbenex.dji4system.manager.BaseDpsMediaManager
import com.selbenex.dji4system.manager.type.DpsMediaManager
import com.selbenex.dji4system.model.sensor.DpsStorageState
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.dji4system.model.setting.PollingSetting
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.RelayCamera
import com.selbenex.pilotkit.model.setting.type.Setting
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.camera.SettingsDefinitions
import dji.common.camera.StorageState
import dji.common.camera.SystemState
import dji.sdk.camera.Camera
import dji.sdk.media.MediaManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Subclasses supply only the common, photo and video setting lists; mode tracking, storage, media
 * handling and shooting commands are shared here.
 */
@Suppress("ExpectedTypeMismatch")
abstract class AbstractCamera(
    internal val camera: Camera
) : RelayCamera(), DpsCamera, DpsComponent {

    private companion object {
        /**
         * Serves as the polling interval in seconds and, multiplied by 100, as the settings
         * throttle window in milliseconds (5 × 100 = 500 ms).
         */
        @Deprecated("for future changeablity")
        const val POLL_S = 5L
    }

    override val exclusiveVideo = false

    // region Properties

    // region Create

    /* Timer */
    private var timerDisposable: Disposable? = null

    /* DJI Sensor */
    private val cameraSettings = BehaviorRelay.create<List<Setting>>()
    /**
     * Holds the media manager while the camera reports media mode and an empty Optional otherwise.
     * It has no value until the first system state arrives, so openMedia emits nothing before
     * then.
     */
    private val mediaManager = BehaviorRelay.create<Optional<DpsMediaManager>>()
    /**
     * Last known storage location, set by getStorageLocation at connect and by each successful
     * setStorageLocation; formatStorage reads it to pick which DJI format call to make.
     */
    private val djiStorageLocation =
        BehaviorRelay.create<SettingsDefinitions.StorageLocation>()
    /**
     * Latest storage state for any location; it serves only as a trigger for storageState, which
     * takes its value from locationToState.
     */
    private val djiStorageState = BehaviorRelay.create<StorageState>()
    /**
     * One entry per location, overwritten on every DJI storage callback.
     */
    private val locationToState: MutableMap<SettingsDefinitions.StorageLocation, StorageState> =
        Collections.synchronizedMap(mutableMapOf())

    /* Rx */
    private val rxDisposable = CompositeDisposable()

    // endregion

    // region Implementation of /sensor/Camera

    override val index = camera.index
    /**
     * index, name and shortName are read once from the DJI camera when the object is constructed.
     */
    override val name = camera.name
    override val shortName = camera.shortName
    /**
     * throttleLatest passes the first list at once and afterwards at most the latest list per 500
     * ms window, so bursts of lists from repeated system state callbacks collapse into one.
     */
    override val settings = cameraSettings.throttleLatest(
        POLL_S * 100,
        TimeUnit.MILLISECONDS
    )!!

    /**
     * Emits nothing until both a location and a state have arrived. After that, any new state or
     * location change re-runs the lookup. Example: with SDCARD selected and entries for both
     * locations, an INTERNAL_STORAGE update still yields the SDCARD state. A location with no
     * entry passes null to DpsStorageState.from.
     */
    override val storageState = Observable.combineLatest(
        djiStorageLocation,
        djiStorageState,
        BiFunction { location: SettingsDefinitions.StorageLocation,
                     _: StorageState ->
            // The emitted state may belong to another location, so look it up by the current location
            DpsStorageState.from(locationToState[location])
        }
    )!!

    // endregion

    // endregion

    // region Common lifecycle of DJI component

    override fun connect() {
        log.i("$name connected")

        // The map is written before the relay fires, so the combineLatest lookup already sees the
        // new entry.
        camera.setStorageStateCallBack { storageState ->
            locationToState[storageState.storageLocation] = storageState
            djiStorageState.accept(storageState)
        }
        // Each system state updates the camera mode, setting lists, media manager and the shooting
        // and recording relays; see setSystemState.
        camera.setSystemStateCallback(this::setSystemState)

        // The startup queries run concurrently. Their disposables go into rxDisposable so that
        // disconnect cancels any that are still pending.
        rxDisposable += getSerialNumber().execute {
            serialNumberRelay.accept(it)
        }

        rxDisposable += getStorageLocation().execute {
            djiStorageLocation.accept(it)
        }

        // Runs the private mode check once per connect, so the camera never stays in playback or
        // download mode after connecting.
        rxDisposable += setCameraMode().execute()
    }

    override fun disconnect() {
        log.i("$name disconnected")

        // Clearing the DJI callbacks stops new states from reaching the relays of a disconnected
        // instance.
        camera.setStorageStateCallBack(null)
        camera.setSystemStateCallback(null)
        rxDisposable.clear()

        // Also stops the polling timer, so PollingSetting polls end with the connection.
        timerDisposable?.dispose()
    }

    // endregion

    // region Life cycle functions

    // Leaves playback mode when the camera connects
    private fun setCameraMode(): Completable {
        val functionName = "getCameraMode"
        // Reads the current mode with a 10 s timeout. SHOOT_PHOTO and RECORD_VIDEO need no action;
        // any other mode goes through closeMedia, which destroys the media manager and switches to
        // SHOOT_PHOTO.
        return Single
            .create(
                GetCameraModeOnSubscribe(
                    functionName,
                    this
                )
            )
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException(functionName))
            )
            .flatMapCompletable {
                when (it) {
                    SettingsDefinitions.CameraMode.SHOOT_PHOTO,
                    SettingsDefinitions.CameraMode.RECORD_VIDEO -> Completable.complete()

                    // Assume that you were in the playback mode
                    else -> closeMedia()
                }
            }
    }

    // endregion

    // region Implementation of camera features

    override fun setCameraMode(mode: CameraMode): Completable {
        // Media and Unknown both map to SHOOT_PHOTO; only RecordVideo selects video mode. Media
        // access goes through enterPlayback instead.
        return when (mode) {
            CameraMode.RecordVideo -> setCameraMode(SettingsDefinitions.CameraMode.RECORD_VIDEO)
            else -> setCameraMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO)
        }
    }

    /**
     * Open so that a subclass can use a different mode for media access; the default is
     * MEDIA_DOWNLOAD.
     */
    protected open fun enterPlayback(): Completable {
        return setCameraMode(SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD)
    }

    /**
     * The relay is subscribed only after the mode change completes. As a BehaviorRelay it replays
     * the current manager and then follows the changes made by setSystemState, so a subscriber may
     * see an empty Optional until the camera reports media mode.
     */
    override fun openMedia(): Observable<Optional<DpsMediaManager>> {
        return enterPlayback()
            .andThen(mediaManager)
    }

    /**
     * The manager is destroyed before the switch to photo mode. The relay is emptied later, by
     * setSystemState, once the camera leaves media mode.
     */
    override fun closeMedia(): Completable {
        return destroyMedia()
            .andThen(setCameraMode(CameraMode.ShootPhoto))
    }

    override fun formatStorage(): Completable {
        // The location is read when formatStorage is called, not when it is subscribed. If no
        // location is known yet, or the value is any other location, it completes without
        // formatting.
        return when (val local = djiStorageLocation.value) {
            SettingsDefinitions.StorageLocation.INTERNAL_STORAGE -> {
                val functionName = "formatStorage"
                Completable
                    .create(
                        FormatStorageOnSubscribe(
                            functionName,
                            this,
                            local
                        )
                    )
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(
                        10, TimeUnit.SECONDS,
                        Threads.defaultScheduler,
                        Completable.error(TimeoutException(functionName))
                    )
            }
            SettingsDefinitions.StorageLocation.SDCARD -> {
                val functionName = "formatSDCard"
                Completable
                    .create(
                        FormatSdCardOnSubscribe(
                            functionName,
                            this
                        )
                    )
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(
                        10, TimeUnit.SECONDS,
                        Threads.defaultScheduler,
                        Completable.error(TimeoutException(functionName))
                    )
            }
            else -> Completable.complete()
        }
    }

    /**
     * Evaluated at call time. Cameras with internal storage get INTERNAL_STORAGE and SDCARD; all
     * others get SDCARD only.
     */
    override val supportedStorageLocations: Single<Array<SettingsDefinitions.StorageLocation>> get() {
        return Single.just(
            if (camera.isInternalStorageSupported) {
                arrayOf(
                    SettingsDefinitions.StorageLocation.INTERNAL_STORAGE,
                    SettingsDefinitions.StorageLocation.SDCARD
                )
            } else {
                arrayOf(
                    SettingsDefinitions.StorageLocation.SDCARD
                )
            }
        )
    }

    override fun setStorageLocation(location: SettingsDefinitions.StorageLocation): Completable {
        val functionName = "setStorageLocation"
        return Completable
            .create(
                SetStorageLocationOnSubscribe(
                    functionName,
                    this,
                    location
                )
            )
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException(functionName))
            )
            .doOnComplete {
                // Only a confirmed change updates the relay, which then re-runs the storageState
                // lookup for the new location.
                djiStorageLocation.accept(location)
            }
    }

    override fun enablePolling(enabled: Boolean) {
        if (enabled) {
            // Observable.interval ticks every 5 s on RxJava's computation scheduler. Each tick
            // polls only the PollingSetting items of the list that is current at that moment.
            timerDisposable?.dispose()
            timerDisposable = Observable.interval(POLL_S, TimeUnit.SECONDS)
                .subscribe {
                    cameraSettings.value?.forEach {
                        if (it is PollingSetting) {
                            it.poll()
                        }
                    }
                }
        } else {
            timerDisposable?.dispose()
        }
    }

    /**
     * Pushes the same list again so that settings subscribers receive it anew, still subject to
     * the 500 ms throttle. Does nothing before the first list exists.
     */
    override fun reemitSettings() {
        cameraSettings.value?.let {
            cameraSettings.accept(it)
        }
    }

    // endregion

    // region Implementation of backend features

    protected open fun getSerialNumber(): Single<String> {
        val functionName = "getSerialNumber"
        // The chain passes through the project's backoff extension with a 100 ms delay. It sits
        // after the 10 s timeout, so each timeout reaches it as an error.
        return Single
            .create(
                GetSerialNumberOnSubscribe(
                    functionName,
                    this
                )
            )
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException(functionName))
            )
            .backoff(
                initialDelay = 100L
            )
    }

    private fun getStorageLocation(): Single<SettingsDefinitions.StorageLocation> {
        val functionName = "getStorageLocation"
        return Single
            .create(
                GetStorageLocationOnSubscribe(
                    functionName,
                    this
                )
            )
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException(functionName))
            )
            .flatMap {
                // Trace: the camera reports INTERNAL_STORAGE, so the chain sets SDCARD (the relay
                // gets SDCARD), delays completion by 500 ms, sets INTERNAL_STORAGE (the relay gets
                // it), then emits INTERNAL_STORAGE, which connect accepts again. A failure in any
                // step fails the whole Single.
                if (it == SettingsDefinitions.StorageLocation.INTERNAL_STORAGE) {
                    // Switch to the SD card first, then back to the internal storage
                    setStorageLocation(SettingsDefinitions.StorageLocation.SDCARD)
                        .delay(500, TimeUnit.MILLISECONDS)
                        .andThen(setStorageLocation(it)) // Force overwrite correct location
                        .toSingleDefault(it)
                } else {
                    Single.just(it)
                }
            }
    }

    private fun setSystemState(state: SystemState?) {
        // States are ignored while the DJI camera is not connected or when the callback passes
        // null.
        if (!camera.isConnected || state == null) return

        // PLAYBACK and MEDIA_DOWNLOAD both count as Media; every DJI mode not listed becomes
        // Unknown.
        val mode = when (state.mode) {
            SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD,
            SettingsDefinitions.CameraMode.PLAYBACK -> CameraMode.Media
            SettingsDefinitions.CameraMode.RECORD_VIDEO -> CameraMode.RecordVideo
            SettingsDefinitions.CameraMode.SHOOT_PHOTO -> CameraMode.ShootPhoto
            else -> CameraMode.Unknown
        }
        cameraModeRelay.accept(mode)

        // Media mode gets no settings, while Unknown still gets the common ones. Example:
        // SHOOT_PHOTO yields the common settings plus the photo settings.
        val settings = when (mode) {
            CameraMode.ShootPhoto -> getCommonSettings() + getPhotoSettings()
            CameraMode.RecordVideo -> getCommonSettings() + getVideoSettings()
            CameraMode.Media -> listOf()
            CameraMode.Unknown -> getCommonSettings()
        }
        // Every callback destroys each item of the previous list before publishing the new one,
        // even when the mode is unchanged.
        cameraSettings.value?.forEach {
            it.destroy()
        }
        cameraSettings.accept(settings)

        val mediaMode = isMediaMode(state)
        // A manager is built only on entering media mode while none is held. Repeated media states
        // keep the existing manager without emitting, and leaving media mode publishes an empty
        // Optional.
        if (mediaMode
            && mediaManager.value?.value == null
        ) {
            // camera.mediaManager may be null; in that case the relay receives an Optional that
            // wraps null.
            val djiMediaManager: MediaManager? = camera.mediaManager
            val baseDpsMediaManager: BaseDpsMediaManager? =
                if (djiMediaManager != null) {
                    BaseDpsMediaManager(
                        djiMediaManager,
                        camera.isInternalStorageSupported
                    )
                } else {
                    null
                }
            mediaManager.accept(Optional(baseDpsMediaManager))
        } else if (!mediaMode) {
            mediaManager.accept(Optional())
        }

        isShootingPhotoRelay.accept(
            state.isShootingSinglePhoto || state.isShootingSinglePhotoInRAWFormat
        )
        // -1 means the camera is not recording; otherwise the value is the elapsed time, for
        // example 12 after twelve seconds of recording.
        val seconds = if (state.isRecording) {
            state.currentVideoRecordingTimeInSeconds
        } else {
            -1
        }
        isRecordingVideoRelay.accept(seconds)
    }

    /**
     * Checks the isInPlayback flag as well as the mode, so the result can differ from the Media
     * mapping in setSystemState; open so a subclass can apply its own rule.
     */
    protected open fun isMediaMode(state: SystemState): Boolean {
        return state.isInPlayback || state.mode == SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD
    }

    protected fun destroyMedia(): Completable {
        // Destroys the held manager on subscribe and always completes, also when no manager is
        // held; the relay keeps its value.
        return Completables.run {
            mediaManager.value?.value?.destroy()
        }
    }

    // endregion

    // region Implementation of features for backends

    override fun takePhoto(): Completable {
        // Completes when DJI's callback reports no error. Like every command here, it runs on the
        // IO scheduler with a 10 s timeout.
        val functionName = "startShootPhoto"
        return Completable
            .create(
                TakePhotoOnSubscribe(
                    functionName,
                    this
                )
            )
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException(functionName))
            )
    }

    /**
     * Completes on DJI's callback result; the elapsed recording time then arrives through
     * isRecordingVideoRelay from system state.
     */
    override fun recordVideo(): Completable {
        val functionName = "startRecordVideo"
        return Completable
            .create(
                RecordVideoOnSubscribe(
                    functionName,
                    this
                )
            )
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException(functionName))
            )
    }

    /**
     * After a successful stop, the next system state sets the recording relay to -1.
     */
    override fun stopVideo(): Completable {
        val functionName = "stopRecordVideo"
        return Completable
            .create(
                StopVideoOnSubscribe(
                    functionName,
                    this
                )
            )
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException(functionName))
            )
    }

    /**
     * Every mode switch in this class goes through here; on timeout it fails with a
     * TimeoutException named "setMode".
     */
    private fun setCameraMode(mode: SettingsDefinitions.CameraMode): Completable {
        val functionName = "setMode"
        return Completable
            .create(
                SetCameraModeOnSubscribe(
                    functionName,
                    this,
                    mode
                )
            )
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10,
                TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException(functionName))
            )
    }

    // endregion

    // region Common setting items

    abstract fun getCommonSettings(): List<Setting>

    /**
     * Appended to the common settings while the camera is in SHOOT_PHOTO mode.
     */
    abstract fun getPhotoSettings(): List<Setting>

    /**
     * Appended to the common settings while the camera is in RECORD_VIDEO mode.
     */
    abstract fun getVideoSettings(): List<Setting>

    // endregion
}
