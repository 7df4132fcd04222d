/*
 * Wraps an Ixteto drone device as a camera by turning SDK key observations into shared Rx streams
 * and SDK set and action calls into Completables. The status streams for record time, photo
 * progress and storage are replayed with refCount, so their subscribers share one upstream and a
 * late subscriber gets the latest value at once. cameraMode changes only after the mode write to
 * the drone completes. Subclasses supply supportedDisplayModes, and the position of each mode in
 * that list is the id used by getCaptureSource and setCaptureSource.
 */
package com.selbenex.ixteto20system.model.sensor.camera

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraVideoPhotoStorageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraVideoPhotoStorageInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraVideoPhotoStorageListBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.SystemStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.common.extension.toCaptureSource
import com.selbenex.ixteto20system.model.sensor.Ixteto20StorageState
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

abstract class AbstractCamera(
    protected val drone: IIxtetoDroneDevice
) : Ixteto20Camera {
    private companion object {
        /**
         * How long, in seconds, a finished photo still counts as in progress, and the storage
         * polling period below it.
         */
        const val DELAY_S = 1L
        const val POLL_S = 5L
    }

    override val index: Int = 0
    override val shortName: String = "MAX"

    /**
     * Holds the last mode set through setCameraMode, starting at ShootPhoto; it is never read back
     * from the drone.
     */
    override val cameraMode = BehaviorRelay.createDefault<CameraMode>(CameraMode.ShootPhoto)

    abstract val supportedDisplayModes: Single<List<DisplayMode>>

    /**
     * Emits the current record time while recording and -1 otherwise, seeded with -1 so
     * subscribers get a value before the drone reports anything.
     */
    private val recordingVideo = drone.observe(CameraKey.keyRecordStatus)
        .map { if (it.state == RecordStatusEnum.RECORDING) it.currentRecordTime else -1 }
        .startWithItem(-1)
        .replay(1).refCount()

    /**
     * buffer(2, 1) pairs each distinct status with the one before it, and the IDLE seed gives the
     * first status a partner. IDLE then TAKING_PHOTO emits true at once, while TAKING_PHOTO then
     * IDLE emits false one second later. switchMap drops that pending false if a new status
     * arrives within the second.
     */
    private val shootingPhoto = drone.observe(CameraKey.keyCameraStatus)
        .map { it.systemStatus }
        .distinctUntilChanged()
        .startWithItem(SystemStatusEnum.IDLE)
        .buffer(2, 1)
        .switchMap { statuses ->
            val (prev, curr) = statuses
            val value = curr == SystemStatusEnum.TAKING_PHOTO
            if (prev == SystemStatusEnum.TAKING_PHOTO && curr == SystemStatusEnum.IDLE) {
                // Allow a delay in the TAKING_PHOTO -> IDLE transition
                Observable.just(value).delay(DELAY_S, TimeUnit.SECONDS)
            } else {
                Observable.just(value)
            }
        }
        .replay(1).refCount()

    // Serial number of the gimbal component, or empty if none is reported
    override val serialNumber = drone.action(null, CommonKey.keyGetDroneDevicesInfo)
        .map {
            // The first gimbal component in the device list wins, and cache() makes the
            // device-info action run once for all later subscribers.
            it.firstOrNull { it.componentID == DroneComponentIdEnum.GIMBAL }
                ?.componentSN?.trim() ?: ""
        }
        .cache()
        .toObservable()

    // Polls the active storage type and reads the status of that storage
    override val storageState = Observable.interval(0, POLL_S, TimeUnit.SECONDS)
        .switchMapSingle {
            // interval(0, ...) reads the storage type right away and then every POLL_S seconds.
            // switchMapSingle cancels a read that is still pending when the next tick arrives.
            drone.get(CameraKey.keyStorageType).flatMap { type ->
                val (key, location) = when (type) {
                    // Every type other than EMMC, SD included, is read through the SD card status
                    // key.
                    StorageTypeEnum.EMMC -> Pair(
                        CameraKey.keyMMCStatus,
                        StorageLocation.Internal
                    )

                    else -> Pair(
                        CameraKey.keyStorageStatus,
                        StorageLocation.SdCard
                    )
                }

                drone.get(key).map { Ixteto20StorageState(it, location) }
            }
        }
        .replay(1).refCount()

    /**
     * Follows the polling, so a storage switch made outside this class shows up within one poll
     * period.
     */
    override val storageLocation = storageState.map { it.location }

    /**
     * The value is a record time and not a flag: -1 means not recording.
     */
    override val isRecordingVideo: Observable<Int> get() = recordingVideo

    override val isShootingPhoto: Observable<Boolean> get() = shootingPhoto

    override fun recordVideo(): Completable =
        drone.action(CameraKey.keyStartRecord)

    /**
     * Photo mode is always set to single shot and video to standard recording. If the write fails,
     * cameraMode keeps its old value.
     */
    override fun setCameraMode(mode: CameraMode): Completable {
        val cmd = if (mode == CameraMode.ShootPhoto) {
            drone.set(TakePhotoModeEnum.SINGLE, CameraKey.keyCameraWorkModeTakePhoto)
        } else {
            drone.set(RecordModeEnum.STANDARD, CameraKey.keyCameraWorkModeVideo)
        }
        return cmd.doOnComplete {
            cameraMode.accept(mode)
        }
    }

    override fun stopVideo(): Completable =
        drone.action(CameraKey.keyStopRecord)

    override fun takePhoto(): Completable =
        drone.action(CameraKey.keyStartTakePhoto)

    /**
     * take(1) uses the replayed storage state, or waits for the first poll, and formats the
     * storage that state reports as active.
     */
    override fun formatStorage(): Completable =
        storageState.take(1)
            .flatMapCompletable {
                when (it.location) {
                    StorageLocation.Internal -> drone.action(CameraKey.keyFormatMMC)
                    StorageLocation.SdCard -> drone.action(CameraKey.keyFormatSDCard)
                }
            }

    override fun setStorageLocation(location: StorageLocation): Completable {
        val type = when (location) {
            StorageLocation.Internal -> StorageTypeEnum.EMMC
            StorageLocation.SdCard -> StorageTypeEnum.SD
        }

        // storageState shows the new location only after its next poll.
        return drone.set(type, CameraKey.keyStorageType)
    }

    /**
     * Asks the drone about every supported index and keeps only the ids that are enabled and
     * within range. For example, with supported [A, B, C] and a reply of 0 enabled, 1 disabled and
     * 5 enabled, the result is built from [A].
     */
    protected fun getCaptureSource(work: CameraWorkModeEnum): Single<CaptureSource> =
        supportedDisplayModes.flatMap { supported ->
            val bean = CameraVideoPhotoStorageBean(
                work,
                supported.indices.toList().toMutableList()
            )

            drone.action(bean, CameraKey.keyCameraVideoPictureStorageTypeGet)
                .map {
                    it.ids.mapNotNull { info ->
                        supported.getOrNull(info.id)
                            .takeIf { info.enable }
                    }
                        .toCaptureSource(supported)
                }
                .toSingle()
        }

    /**
     * Sends one entry for each supported mode, with its position as the id and the predicate's
     * result as the enable flag. The drone's reply is ignored.
     */
    protected fun setCaptureSource(work: CameraWorkModeEnum,
                                   enable: (DisplayMode) -> Boolean): Completable =
        supportedDisplayModes.flatMapCompletable { supported ->
            val infos = supported.mapIndexed { index, mode ->
                CameraVideoPhotoStorageInfoBean(index, enable(mode))
            }

            val bean = CameraVideoPhotoStorageListBean(work, infos.toMutableList())
            drone.action(bean, CameraKey.keyCameraVideoPictureStorageTypeSet)
                .ignoreElement()
        }
}
