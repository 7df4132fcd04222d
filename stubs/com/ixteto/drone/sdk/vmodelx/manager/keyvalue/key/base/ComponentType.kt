// Stand-in for the drone SDK's component ids ComponentType (the components its keys address).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base

enum class ComponentType(val value: Int) {
    FLIGHT_CONTROLLER(1),
    GIMBAL(2),
    CAMERA(3),
    REMOTE_CONTROLLER(4),
    ALINK(5),
    UPGRADE_SERVICE(6),
    Payload(7),
    Nest(8),
    CloudApi(9),
    RcATService(10),
    RcHidden(11),
    VISION(12),
    MISSION_MANAGER(13),
    ACCESSORIES(14),
    AI_SERVICE(15),
    NET_MESH(16),
}
