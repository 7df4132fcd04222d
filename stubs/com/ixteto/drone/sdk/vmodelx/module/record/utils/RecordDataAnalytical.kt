// Stand-in for the drone SDK's flight record decoding (analyticalKeyMap, analyticalRecordData): the reverse of
// IFlightRecordData's encoding, one record kind of FLIGHT_RECORD_FIELDS per type byte.
package com.ixteto.drone.sdk.vmodelx.module.record.utils

import com.ixteto.drone.sdk.vmodelx.module.record.FLIGHT_RECORD_FIELDS
import com.ixteto.drone.sdk.vmodelx.module.record.annotation.FlightRecordData
import com.ixteto.drone.sdk.vmodelx.module.record.bean.FieldMap
import com.ixteto.drone.sdk.vmodelx.module.record.bean.IFlightRecordData
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Key map entries: name length (byte), UTF-8 name, type code (byte). */
fun analyticalKeyMap(keyMapData: ByteArray): List<FieldMap> {
    val buffer = ByteBuffer.wrap(keyMapData)
    val fields = arrayListOf<FieldMap>()
    while (buffer.hasRemaining()) {
        val nameLength = buffer.get().toInt() and 0xFF
        val name = ByteArray(nameLength).also { buffer.get(it) }.toString(Charsets.UTF_8)
        fields.add(FieldMap(name, nameLength, buffer.get()))
    }
    return fields
}

/** One record body: type byte, then (key index as short, value by the key's type code) entries. */
fun analyticalRecordData(fields: List<FieldMap>, data: ByteArray): IFlightRecordData {
    val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
    val type = buffer.get()
    val record = FLIGHT_RECORD_FIELDS.asSequence()
        .map { it.java.getDeclaredConstructor().newInstance() as IFlightRecordData }
        .firstOrNull { it.getRecordDataType() == type }
        ?: throw FlightRecordException(4, "unknown record type : $type")
    val recordFields = record.javaClass.declaredFields.associateBy { it.getAnnotation(FlightRecordData::class.java)?.name }
    while (buffer.hasRemaining()) {
        val key = fields.getOrNull(buffer.short.toInt()) ?: throw FlightRecordException(3, "record key is not in the key map")
        val value: Any = when (key.dataType.toInt()) {
            6 -> buffer.get()
            1 -> buffer.int
            2 -> buffer.short
            3 -> buffer.float
            4 -> buffer.long
            5 -> buffer.double
            else -> {
                val text = ByteArray(buffer.short.toInt()).also { buffer.get(it) }.toString(Charsets.UTF_8)
                val items = if (text.isEmpty()) emptyList() else text.split(",")
                when (key.dataType.toInt()) {
                    7 -> items.map { it.toByte() }
                    8 -> items.map { it.toShort() }
                    9 -> items.map { it.toInt() }
                    10 -> items.map { it.toFloat() }
                    11 -> items.map { it.toLong() }
                    12 -> items.map { it.toDouble() }
                    13 -> items
                    else -> text
                }
            }
        }
        // A key that this record kind does not declare is read past and dropped.
        recordFields[key.name]?.run {
            isAccessible = true
            set(record, value)
            isAccessible = false
        }
    }
    return record
}
