/*
 * Exposes the device screen as one camera. connectCamera builds an InternalCamera around a video
 * feed that the factory creates with the shared callback, registers it through acceptConnected and
 * stores it in connectedCamera. disconnectCamera reverses this, and the acceptDisconnected
 * override destroys the feed first. The callback drives the rest: a cancel posts a persistent
 * alert whose retry reconnects, a stop just disconnects, and a shown prompt clears that alert.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.manager.sensor.camera.BaseCameraManager
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.RelayCamera
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingAction
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingCallback
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeed
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeedFactory
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.screensharesystem.model.ScreenShareComponent
import com.selbenex.screensharesystem.model.camera.ScreenShareCamera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal class BaseScreenShareCameraManager(
    private val alertService: AlertService,
    private val screenSharingVideoFeedFactory: ScreenSharingVideoFeedFactory
) : BaseCameraManager<ScreenShareCamera>(), ScreenShareCameraManager,
    ScreenShareComponent {

    private companion object {
        const val ALERT_CANCELLED_ID = "screen_record_cancelled"
    }

    /**
     * Holds the one connected camera, or null when there is none; connectCamera and
     * disconnectCamera keep it in step with acceptConnected and acceptDisconnected.
     */
    private var connectedCamera: ScreenShareCamera? = null

    override fun connectCamera() {
        // A second call while a camera is connected only logs, so at most one screen camera exists
        // at a time.
        if (connectedCamera != null) {
            log.e("Camera already connected.")
            return
        }
        val internalCamera = InternalCamera(
            videoFeed = screenSharingVideoFeedFactory.create(callback))
        acceptConnected(internalCamera)
        connectedCamera = internalCamera
    }

    override fun disconnectCamera() {
        connectedCamera?.let { acceptDisconnected(it) }
        // Cleared even when nothing was connected, so a later connectCamera, such as the retry
        // action's, can go ahead.
        connectedCamera = null
    }

    override fun acceptDisconnected(component: ScreenShareCamera) {
        // The feed is destroyed before the base class handles the disconnect.
        component.videoFeed.destroy()
        super.acceptDisconnected(component)
    }

    private val callback = object : ScreenSharingCallback {
        override fun onAction(action: ScreenSharingAction) {
            when (action) {
                ScreenSharingAction.CANCEL -> {
                    alertService.postAlert(
                        message = R.string.alert_screen_recording_cancelled,
                        id = ALERT_CANCELLED_ID,
                        type = Alert.Type.Persistent,
                        severity = Alert.Severity.Critical,
                        action = Alert.Action(R.string.common_retry, true) {
                            connectCamera()
                            alertService.dismissAlert(ALERT_CANCELLED_ID)
                        })
                    // Runs after the alert is posted; the retry action can reconnect only because
                    // this clears connectedCamera.
                    disconnectCamera()
                }
                ScreenSharingAction.STOPPED -> disconnectCamera()
                else -> log.i("Unhandled action $action")
            }
        }

        override fun onPromptShown() {
            // Removes a leftover cancel alert once the sharing prompt is shown again.
            alertService.dismissAlert(ALERT_CANCELLED_ID)
        }
    }

    /**
     * Only relays its video feed: it has fixed identity values, and every storage, recording, mode
     * and photo operation fails with UnsupportedOperationException.
     */
    private class InternalCamera(
        override val videoFeed: ScreenSharingVideoFeed
    ) : RelayCamera(), ScreenShareCamera {
        override val index: Int = 0
        override val name: String = "Screen"
        override val shortName: String = "SCN"
        /**
         * Emits the stub state once.
         */
        override val storageState: Observable<StubStorageState> = Observable.just(StubStorageState)

        override fun formatStorage(): Completable = Completable.error(UnsupportedOperationException())

        override fun recordVideo(): Completable = Completable.error(UnsupportedOperationException())

        override fun setCameraMode(mode: CameraMode): Completable =
            Completable.error(UnsupportedOperationException())

        override fun stopVideo(): Completable = Completable.error(UnsupportedOperationException())

        override fun takePhoto(): Completable = Completable.error(UnsupportedOperationException())
    }

    /**
     * Fixed storage state: not formatting, with both sizes zero.
     */
    private object StubStorageState : StorageState {
        override val isFormatting: Boolean = false
        override var remainingSize: Long = 0
        override var totalSize: Long = 0
    }
}
