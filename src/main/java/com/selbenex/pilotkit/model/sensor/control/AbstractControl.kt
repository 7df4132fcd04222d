/*
 * Builds the shared base for a camera-backed control. It turns the camera mode and two setting
 * hosts into a pair of setting trees pushed into relays, derives a deduplicated sensor state from
 * four camera streams, and forwards shooting commands to the camera. The setting subscription
 * starts at construction and lives until destroy disposes it, which also tears down either host
 * that is Destroyable. Navigation moves the sensor relay through the tree, and uses the last
 * rebuilt root when the shown node has no parent. Subclasses only decide how camera flags map to a
 * SensorState.
 */
package com.selbenex.pilotkit.model.sensor.control

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.media.MediaManager
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.model.ui.SystemInfoButton
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

abstract class AbstractControl(
        private val camera: Camera,
        private val actionSettingHost: SettingHost,
        private val sensorSettingHost: SettingHost
) : Control {

    override val index: Int = camera.index

    override val name: StringResource = StringResource(camera.shortName)

    override val hasMedia: Boolean = false

    /**
     * Root of the most recent sensor tree, kept before any nested node is substituted. navigateUp
     * falls back to it, and it stays null until the first combined emission.
     */
    private var rootNode: ParentSettingNode? = null

    override val systemInfoButton: SystemInfoButton? = null

    override val appSettingNode: BehaviorRelay<ParentSettingNode> = BehaviorRelay.create()

    override val sensorSettingNode: BehaviorRelay<ParentSettingNode> = BehaviorRelay.create()

    /**
     * Emits nothing until all three sources have emitted at least once; after that, any change
     * rebuilds both trees. The app tree is keyed by the camera short name and built from the
     * sensor host settings, while the sensor tree is built from the camera mode and the action
     * host settings.
     */
    private val rxDisposable: Disposable =
            Observable.combineLatest(
                    camera.cameraMode,
                    sensorSettingHost.settings,
                    actionSettingHost.settings
            ) { _cameraMode, _sensorSettings, _actionSettings ->
                Pair(
                        AppSettingNode(
                                camera.shortName, name, _sensorSettings
                        ),
                        SensorSettingNode(
                                _cameraMode, _actionSettings
                        )
                )
            }.subscribe { (_appSettingNode, _sensorSettingNode) ->
                @Suppress("NAME_SHADOWING") var _sensorSettingNode: ParentSettingNode = _sensorSettingNode
                // Stored before the nested lookup so the root stays reachable for navigateUp even
                // while a nested node is shown.
                rootNode = _sensorSettingNode
                appSettingNode.accept(_appSettingNode)
                // Keep the currently shown nested node when the tree is rebuilt
                sensorSettingNode.value?.id?.let {
                    // If the id of the previously shown node exists in the new tree, that nested
                    // node is shown; otherwise the new root is shown.
                    _sensorSettingNode = _sensorSettingNode.getNested(it) ?: _sensorSettingNode
                }
                sensorSettingNode.accept(_sensorSettingNode)
            }

    /**
     * Recomputes whenever any of the four camera streams changes, once each has emitted.
     * distinctUntilChanged drops consecutive equal states, so subscribers only see real
     * transitions.
     */
    final override val sensorState: Observable<SensorState> = Observable
            .combineLatest(
                    camera.cameraMode,
                    camera.isShootingPhoto,
                    camera.isRecordingVideo,
                    camera.storageState
            ) { _cameraMode, _isShootingPhoto, _isRecordingVideo, _storageState ->
                getSensorState(_cameraMode, _isShootingPhoto, _isRecordingVideo, _storageState)
            }
            .distinctUntilChanged()

    /**
     * Its result is compared with the previous one, so returning an equal SensorState for
     * unchanged input keeps downstream subscribers quiet.
     */
    protected abstract fun getSensorState(
            cameraMode: CameraMode,
            isShootingPhoto: Boolean,
            isRecordingVideo: Int,
            storage: StorageState
    ): SensorState

    override fun destroy() {
        // Disposing first stops tree rebuilds before the hosts feeding them are destroyed; hosts
        // that are not Destroyable are left alone.
        rxDisposable.dispose()
        (actionSettingHost as? Destroyable)?.destroy()
        (sensorSettingHost as? Destroyable)?.destroy()
    }

    /**
     * Only the action host is polled; the sensor host is not affected.
     */
    override fun enablePolling(enabled: Boolean) {
        actionSettingHost.enablePolling(enabled)
    }

    override fun recordVideo(): Completable = camera.recordVideo()

    override fun stopVideo(): Completable = camera.stopVideo()

    /**
     * Reads the current mode once through take(1). ShootPhoto switches to RecordVideo and any
     * other mode switches to ShootPhoto, so the call completes when that single setCameraMode
     * completes.
     */
    override fun switchMode(): Completable {
        return camera.cameraMode.take(1).flatMapCompletable { mode ->
            when (mode) {
                CameraMode.ShootPhoto -> camera.setCameraMode(CameraMode.RecordVideo)
                else -> camera.setCameraMode(CameraMode.ShootPhoto)
            }
        }
    }

    override fun takePhoto(): Completable = camera.takePhoto()

    /**
     * Never emits or completes, matching hasMedia being false here.
     */
    override fun openMedia(): Observable<out Optional<MediaManager>> =
            Observable.never()

    override fun closeMedia(): Completable =
            Completable.complete()

    override val videoScale: Observable<Pair<Float, Float>> = Observable.just(1F to 1F)

    override val overlayFragment: AbstractOverlayFragment? = null

    override val pillbarFragment: AbstractPillbarFragment? = null

    override fun navigateTo(node: ParentSettingNode) {
        sensorSettingNode.accept(node)
    }

    /**
     * Moves to the shown node's parent. When nothing is shown or the node has no parent, it
     * returns to rootNode, and it does nothing if no tree has been built yet.
     */
    override fun navigateUp() {
        sensorSettingNode.value?.parent
                ?.let { navigateTo(it) }
                ?: rootNode?.let { navigateTo(it) }
    }
}
