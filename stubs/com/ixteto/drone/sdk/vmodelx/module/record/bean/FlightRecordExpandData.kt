// Stand-in for the drone SDK's FlightRecordExpandData: the expand record written right after a file's head (no caller reads a member).
package com.ixteto.drone.sdk.vmodelx.module.record.bean

class FlightRecordExpandData : IFlightRecordData() {
    override fun getRecordDataType(): Byte = 2

    override fun toByteList(fields: List<FieldMap>): ByteArray = recordDataToByte(this, fields)
}
