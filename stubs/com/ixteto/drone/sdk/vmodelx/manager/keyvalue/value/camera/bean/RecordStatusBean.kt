// Stand-in for the drone SDK's key value RecordStatusBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordStatusEnum

/** currentRecordTime in seconds. */
data class RecordStatusBean(var state: RecordStatusEnum = RecordStatusEnum.UNKNOWN, var currentRecordTime: Int = 0)
