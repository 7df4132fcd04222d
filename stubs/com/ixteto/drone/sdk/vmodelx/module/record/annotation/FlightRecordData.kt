// Stand-in for the drone SDK's FlightRecordData: marks a flight record field with its key name and type code
// (0 text, 1 int, 2 short, 3 float, 4 long, 5 double, 6 byte, 7-13 byte/short/int/float/long/double/string lists).
package com.ixteto.drone.sdk.vmodelx.module.record.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FlightRecordData(val name: String, val type: Byte)
