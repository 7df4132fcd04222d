// Stand-in for the drone SDK's FlightRecordHeadData: the head record of a flight record file (aircraft, totals, mission type).
package com.ixteto.drone.sdk.vmodelx.module.record.bean

import com.ixteto.drone.sdk.vmodelx.module.record.annotation.FlightRecordData

class FlightRecordHeadData : IFlightRecordData() {
    @FlightRecordData("aircraftSn", 0)
    var aircraftSn: String = ""

    /** Metres flown. */
    @FlightRecordData("distance", 3)
    var distance: Float = 0f

    /** Seconds in the air. */
    @FlightRecordData("flightTime", 4)
    var flightTime: Long = 0

    @FlightRecordData("maxAltitude", 3)
    var maxAltitude: Float = 0f

    /** Seconds of video recorded. */
    @FlightRecordData("videoTime", 1)
    var videoTime: Int = 0

    @FlightRecordData("imageCount", 2)
    var imageCount: Short = 0

    @FlightRecordData("videoCount", 2)
    var videoCount: Short = 0

    /** A DroneWorkModeEnum value. */
    @FlightRecordData("missionType", 1)
    var missionType: Int = 0

    override fun getRecordDataType(): Byte = 1

    override fun toByteList(fields: List<FieldMap>): ByteArray = recordDataToByte(this, fields)

    override fun toString(): String =
        "FlightRecordHeadData(aircraftSn='$aircraftSn', distance=$distance, flightTime=$flightTime, maxAltitude=$maxAltitude, " +
            "videoTime=$videoTime, imageCount=$imageCount, videoCount=$videoCount, missionType=$missionType)"
}
