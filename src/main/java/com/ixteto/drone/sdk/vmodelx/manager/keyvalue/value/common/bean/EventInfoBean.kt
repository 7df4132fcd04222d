/*
 * Describes one event by the component that raised it, that component's id, its priority and the
 * event id, all as enum values.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneEventEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.EventPriorityEnum

/**
 * The defaults allow a no-argument instance, and data class equality compares all four fields.
 */
data class EventInfoBean (
    var componentType : DroneComponentEnum = DroneComponentEnum.UNKNOWN,
    var componentId : DroneComponentIdEnum = DroneComponentIdEnum.NONE,
    var priority  : EventPriorityEnum = EventPriorityEnum.UNKNOWN,
    var eventId : DroneEventEnum = DroneEventEnum.UNKNOWN
)
