/*
 * Thin forwarder that pushes values into ScreenRecordingService's shared activityVisible and
 * activityAction objects through accept; it holds no state of its own.
 */
package com.selbenex.pilotcore.ui.screensharing

import androidx.lifecycle.ViewModel
import com.selbenex.pilotcore.service.screensharing.ScreenRecordingService
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingAction

internal class ScreenRecordingViewModel : ViewModel() {

    fun notifyVisibilityChanged(visible: Boolean) {
        ScreenRecordingService.activityVisible.accept(visible)
    }

    fun notifyActionPerformed(activityAction: ScreenSharingAction) {
        ScreenRecordingService.activityAction.accept(Optional(activityAction))
    }

    fun clearAction() {
        // An empty Optional stands for "no action yet", unlike notifyActionPerformed, which always
        // wraps a value.
        ScreenRecordingService.activityAction.accept(Optional<ScreenSharingAction>())
    }
}
