/*
 * Short-lived activity that connects to ScreenRecordingService through its bind and start calls,
 * passing itself as the callback. It reports its visibility and the user's choice to the service
 * through the view model. Each of the three callbacks logs, reports one ScreenSharingAction, then
 * finishes.
 */
package com.selbenex.pilotcore.ui.screensharing

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.selbenex.pilotcore.service.screensharing.ScreenRecordingService
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingAction

internal class ScreenRecordingActivity : AppCompatActivity(), ScreenRecordingService.Callback,
    Loggable {

    private val viewModel: ScreenRecordingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ScreenRecordingService.bind(this)
        ScreenRecordingService.start(this, this)
        // Resets any earlier action to an empty Optional, so the service does not see the previous
        // run's result.
        viewModel.clearAction()
    }

    override fun onStart() {
        super.onStart()

        viewModel.notifyVisibilityChanged(true)
    }

    override fun onStop() {
        // Visibility is reported as false before super.onStop runs.
        viewModel.notifyVisibilityChanged(false)

        super.onStop()
    }

    override fun onCancelled() {
        log.d("Screen recording cancelled by user.")

        viewModel.notifyActionPerformed(ScreenSharingAction.CANCEL)

        finish()
    }

    override fun onStarted() {
        log.d("Screen recording started.")

        viewModel.notifyActionPerformed(ScreenSharingAction.START)

        finish()
    }

    override fun onStopped() {
        log.d("Screen recording stopped.")

        viewModel.notifyActionPerformed(ScreenSharingAction.STOPPED)

        finish()
    }
}
