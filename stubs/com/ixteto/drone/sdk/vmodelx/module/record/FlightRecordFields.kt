// Stand-in for the drone SDK's FLIGHT_RECORD_FIELDS: the record kinds whose fields make up a flight record file's key map.
package com.ixteto.drone.sdk.vmodelx.module.record

import com.ixteto.drone.sdk.vmodelx.module.record.bean.FlightRecordExpandData
import com.ixteto.drone.sdk.vmodelx.module.record.bean.FlightRecordHeadData
import com.ixteto.drone.sdk.vmodelx.module.record.bean.FlightRecordVideoData
import kotlin.reflect.KClass

val FLIGHT_RECORD_FIELDS: Array<KClass<*>> =
    arrayOf(FlightRecordHeadData::class, FlightRecordExpandData::class, FlightRecordVideoData::class)
