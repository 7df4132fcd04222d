/*
 * Lists the Mode1 channels. Each one pairs the label passed as the channel name with the
 * negotiated numeric id, running 100 to 106.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

enum class Mode1Channel(val id: String, val value: Int) {
    Heartbeat("HeartbeatChannel", 100),
    Mode2Permission("RequestMode2PermissionChannel", 101),
    Mode3Permission("RequestMode3PermissionChannel", 102),
    Mode4Permission("RequestMode4PermissionChannel", 103),
    ControlState("ControlStateChannel", 104),
    ResumeControl("ResumeControlChannel", 105),
    CancelResumeControl("CancelResumeControlChannel", 106)
}
