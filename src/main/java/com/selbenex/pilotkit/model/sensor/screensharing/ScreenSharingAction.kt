/*
 * Lists the three actions a ScreenSharingCallback receives through onAction: cancel, start and
 * stopped.
 */
package com.selbenex.pilotkit.model.sensor.screensharing

enum class ScreenSharingAction {
    CANCEL, START, STOPPED
}
