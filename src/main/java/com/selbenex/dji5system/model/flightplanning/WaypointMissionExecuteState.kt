package com.selbenex.dji5system.model.flightplanning

/**
 * The app's view of the SDK's waypoint mission state; Dji5MissionManager maps each SDK state onto
 * the constant of the same name.
 */
enum class WaypointMissionExecuteState {
    DISCONNECTED,
    IDLE,
    NOT_SUPPORTED,
    READY,
    UPLOADING,
    PREPARING,
    ENTER_WAYLINE,
    EXECUTING,
    INTERRUPTED,
    RECOVERING,
    FINISHED,
    RETURN_TO_START_POINT,
    UNKNOWN
}
