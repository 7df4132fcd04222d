/*
 * Holds one video record's name, start time, position and time span; each field's annotation gives
 * the key matched against the caller's field list and the type code that picks its encoding in the
 * base-class serializer.
 */
package com.ixteto.drone.sdk.vmodelx.module.record.bean

import com.ixteto.drone.sdk.vmodelx.module.record.annotation.FlightRecordData

class FlightRecordVideoData : IFlightRecordData() {
    @FlightRecordData(
        "videoName", 0
    )
    var videoName: String = ""

    @FlightRecordData(
        "recordAt", 4
    )
    var recordAt: Long = 0

    @FlightRecordData(
        "latitude", 5
    )
    var latitude: Double = -1000.0


    @FlightRecordData(
        "longitude", 5
    )
    var longitude: Double = -1000.0

    @FlightRecordData(
        "timeSpan", 1
    )
    var timeSpan = 0

    /**
     * Written as the first byte of the payload, before any field entries.
     */
    override fun getRecordDataType(): Byte = 15

    override fun toByteList(fields: List<FieldMap>): ByteArray =
        recordDataToByte(this, fields)

    override fun toString(): String {
        return "FlightRecordVideoData(videoName='$videoName', recordAt=$recordAt, latitude=$latitude, longitude=$longitude, timeSpan=$timeSpan)"
    }

}
