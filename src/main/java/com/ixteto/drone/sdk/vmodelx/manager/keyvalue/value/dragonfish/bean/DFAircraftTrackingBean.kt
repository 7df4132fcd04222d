/*
 * Holds aircraft tracking settings; by default tracking is enabled and the tracking type is
 * STANDARD.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums.DFTrackingTypeEnum

data class DFAircraftTrackingBean(var enable:Boolean = true, var trackingType: DFTrackingTypeEnum = DFTrackingTypeEnum.STANDARD)
