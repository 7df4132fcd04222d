// Stand-in for the drone SDK's FlightRecordException: a flight record file that cannot be read (code says why).
package com.ixteto.drone.sdk.vmodelx.module.record.utils

class FlightRecordException(val code: Int, message: String) : Exception(message)
