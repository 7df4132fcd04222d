/*
 * Turns the remote controller's record, shutter and switch buttons into camera actions. Each
 * button stream is cut down to press edges by pairing consecutive pressed flags, so holding a
 * button fires only once. Record and shutter edges go to the base binding. Switch edges flip the
 * camera between photo and video mode here, and that subscription lasts until destroy disposes it.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.control.BaseMediaButtonBinding
import com.selbenex.pilotkit.model.ui.SensorState
import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.sdk.keyvalue.value.remotecontroller.RemoteControllerType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

class MiniMediaButtonBinding(
    private val camera: Camera,
    private val sensorState: Observable<SensorState>
) : BaseMediaButtonBinding(
    camera,
    sensorState,
    // A press is a transition from released to pressed
    RemoteControllerKey.KeyRecordButtonDown.observe()
        .buffer(2, 1)
        .filter { (previous, pressed) -> !previous && pressed },
    RemoteControllerKey.KeyShutterButtonDown.observe()
        .buffer(2, 1)
        .filter { (previous, pressed) -> !previous && pressed }
) {
    // True only for the RC-N1S and RC-N2 controller types; every other type maps to false.
    private val isRcNx =
        RemoteControllerKey.KeyRemoteControllerType.observe()
            .map { it == RemoteControllerType.DJI_RC_N1_S || it == RemoteControllerType.DJI_RC_N2 }

    // Each press of the RC switch button toggles between photo and video mode
    private val rxDisposable = RemoteControllerKey.KeyRCSwitchButtonDown.observe()
        .buffer(2, 1)
        .filter { (previous, pressed) -> !previous && pressed }
        .switchMapCompletable {
            // Only the state at the moment of the press is read, and the outer
            // switchMapCompletable cancels a mode change still in progress when a new press
            // arrives.
            sensorState
                .take(1)
                .switchMapCompletable {
                    // Any state other than the two idle ones, such as recording, leaves the mode
                    // unchanged.
                    when (it) {
                        is SensorState.Photo.Idle ->
                            camera.setCameraMode(CameraMode.RecordVideo)
                        is SensorState.Video.Idle ->
                            camera.setCameraMode(CameraMode.ShootPhoto)
                        else ->
                            Completable.complete()
                    }.onErrorComplete {
                        DsLog.e(
                            "Failed to switch SensorState",
                            it,
                            "MiniMediaButtonBinding"
                        )
                        // Returning true completes instead of failing, so one failed switch does
                        // not end the outer subscription and later presses still work.
                        true
                    }
                }
        }
        .subscribe()

    // On RC-N1S / RC-N2 the shutter button starts and stops recording while in video mode.
    override fun takePhoto() =
        Observables.combineLatest(isRcNx, sensorState)
            .take(1)
            .flatMapCompletable { (isRcNx, it) ->
                when {
                    // The RC-N checks come first; on other controllers Video.Idle falls through to
                    // switchAndTakePhoto, and a recording state does nothing.
                    isRcNx && it is SensorState.Video.Idle -> camera.recordVideo()
                    isRcNx && it is SensorState.Video.Recording -> camera.stopVideo()
                    it is SensorState.Photo.Idle -> camera.takePhoto()
                    it is SensorState.Video.Idle -> switchAndTakePhoto()
                    else -> Completable.complete()
                }
            }

    // This subscription is held here, so it is disposed before the base class cleans up its own.
    override fun destroy() {
        rxDisposable.dispose()

        super.destroy()
    }
}
