/*
 * Callback notified when a prompt is shown and when a ScreenSharingAction occurs.
 */
package com.selbenex.pilotkit.model.sensor.screensharing

interface ScreenSharingCallback {
    fun onPromptShown()
    fun onAction(action: ScreenSharingAction)
}
