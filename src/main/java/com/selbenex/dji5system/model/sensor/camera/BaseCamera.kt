/*
 * Adapts one camera component, chosen by its ComponentIndexType, to the pilotkit camera interfaces
 * by observing, setting and triggering DJI camera keys for that index. Capture LED and manual
 * exposure features come from delegates built from the same index, while this class maps modes,
 * recording, photo and storage itself. Storage state merges three observed keys into one value,
 * and formatting reads that state first to pick which location to format.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.common.extension.action
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toCameraStorageLocation
import com.selbenex.dji5system.common.extension.toStorageLocation
import com.selbenex.dji5system.model.sensor.Dji5StorageState
import com.selbenex.dji5system.model.sensor.camera.delegate.CaptureLedCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ManualCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureLedCamera
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.selbenex.pilotkit.model.storage.megabytesToBytes

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.camera.CameraMode as DjiCameraMode
import dji.sdk.keyvalue.value.camera.CameraStorageInfos
import dji.sdk.keyvalue.value.camera.SDCardLoadState

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3

/**
 * The manual delegate can be passed in; by default it is built from the same component index as
 * the LED delegate.
 */
class BaseCamera(
    private val type: ComponentIndexType,
    override val name: String,
    override val shortName: String,
    manual: ManualCamera = ManualCameraDelegate(type)
) : CaptureLedCamera by CaptureLedCameraDelegate(type),
    Dji5Camera,
    ManualCamera by manual {

    override val index: Int = type.value()

    /**
     * Only the normal photo and video modes map to known values; any other DJI mode emits Unknown.
     */
    override val cameraMode: Observable<CameraMode> =
        CameraKey.KeyCameraMode.observe(type).map {
            when (it) {
                DjiCameraMode.PHOTO_NORMAL -> CameraMode.ShootPhoto
                DjiCameraMode.VIDEO_NORMAL -> CameraMode.RecordVideo
                else -> CameraMode.Unknown
            }
        }

    /**
     * Only RecordVideo selects video, so both ShootPhoto and Unknown set PHOTO_NORMAL.
     */
    override fun setCameraMode(mode: CameraMode): Completable {
        val djiMode = when (mode) {
            CameraMode.RecordVideo -> DjiCameraMode.VIDEO_NORMAL
            else -> DjiCameraMode.PHOTO_NORMAL
        }
        return CameraKey.KeyCameraMode.set(djiMode, type)
    }

    override fun destroy() {
    }

    // Emits the recording time while recording, -1 otherwise
    override val isRecordingVideo: Observable<Int> =
        Observable.combineLatest(
            CameraKey.KeyIsRecording.observe(type),
            CameraKey.KeyRecordingTime.observe(type),
            BiFunction<Boolean, Int, Int> { isRecording, recordTime ->
                if (isRecording) recordTime else -1
            }
        )
    override val isShootingPhoto: Observable<Boolean> = CameraKey.KeyIsShootingPhoto.observe(type)

    override val serialNumber: Observable<String> =
        CameraKey.KeySerialNumber.observe(type)

    /**
     * combineLatest emits nothing until every source has emitted once; the internal formatting
     * flag is seeded with false so it does not hold this back, but the SD card flag is not seeded.
     */
    override val storageState: Observable<Dji5StorageState> =
        Observable.combineLatest(
            CameraKey.KeyCameraStorageInfos.observe(type),
            CameraKey.KeyInternalStorageFormatting.observe(type).startWithItem(false),
            CameraKey.KeySDCardFormatting.observe(type),
            Function3<CameraStorageInfos, Boolean, Boolean, Dji5StorageState> { storageInfo, isInternalFormatting, isSdCardFormatting ->
                val currentInfo = storageInfo.currentCameraStorageInfo
                val djiLocation = storageInfo.currentStorageType
                // With no reported storage type the state is treated as SD card.
                val location = djiLocation?.toStorageLocation() ?: StorageLocation.SdCard
                // Only the flag for the active location counts, so an internal format in progress
                // reads as not formatting while the SD card is active.
                val isFormatting = when (location) {
                    StorageLocation.Internal -> isInternalFormatting
                    else -> isSdCardFormatting
                }
                // Missing storage info gives zero sizes and isInserted false; sizes arrive in
                // megabytes and are stored in bytes.
                Dji5StorageState(
                    isFormatting = isFormatting,
                    remainingSize = currentInfo?.storageLeftCapacity?.megabytesToBytes() ?: 0L,
                    totalSize = currentInfo?.storageCapacity?.megabytesToBytes() ?: 0L,
                    location = location,
                    isInserted = currentInfo?.storageState == SDCardLoadState.INSERTED
                )
            }
        )

    override fun takePhoto(): Completable = CameraKey.KeyStartShootPhoto.action(type)

    /**
     * take(1) formats whichever location the first emitted state reports, so the action waits
     * until storageState has emitted.
     */
    override fun formatStorage(): Completable =
        storageState.take(1).switchMapCompletable {
            CameraKey.KeyFormatStorage.action(it.location.toCameraStorageLocation(), type)
        }

    override fun recordVideo(): Completable = CameraKey.KeyStartRecord.action(type)

    override fun stopVideo(): Completable = CameraKey.KeyStopRecord.action(type)

    override fun resetCamera(): Completable = CameraKey.KeyResetCameraSetting.action(type)
}
