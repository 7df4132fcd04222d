/*
 * Enumerates a set of command channels, giving each entry a string label (id) and an integer
 * value; the values run 400 and then 402 through 412.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

/**
 * Declaration order matches ascending value, so the ordinal order and the numeric order agree.
 */
enum class Mode4Channel(val id: String, val value: Int) {
    SticksCommand("SticksChannel", 400),
    TakeoffCommand("TakeoffCommandChannel", 402),
    ReturnHomeCommand("ReturnHomeCommandChannel", 403),
    RebootDroneCommand("RebootDroneCommandChannel", 404),
    LandCommand("LandCommandChannel", 405),
    GoToCommand("GoToCommandChannel", 406),
    CancelGoToCommand("CancelGoToCommandChannel", 407),
    GeofenceCommand("GeoFenceCommandChannel", 408),
    EmergencyCommand("EmergencyCommandChannel", 409),
    TerrainFollowCommand("TerrainFollowCommandChannel", 410),
    ObstacleAvoidanceCommand("ObstacleAvoidanceCommandChannel", 411),
    GeofenceListCommand("GeofenceListCommandChannel", 412)
}
