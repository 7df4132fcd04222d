// Stand-in for the drone SDK's enum FlightCheckException (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class FlightCheckException(val value: Int) {
    VISUAL_SUPPORT_EXCEPTION(0),
    RADAR_EXCEPTION(1),
    FLIGHT_CONTROL_EXCEPTION(2),
    RTK_EXCEPTION(3),
    PLANNER_EXCEPTION(4),
    CAMERA_EXCEPTION(5),
    SN_EXCEPTION(6),
    MQTT_EXCEPTION(7),
    LTE_EXCEPTION(8),
    RTMP_EXCEPTION(9),
    NTRIP_EXCEPTION(10),
    ;
}
