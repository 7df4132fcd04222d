/*
 * Turns a record into a little-endian, length-prefixed byte payload by reflection. A subclass
 * supplies its type byte and routes toByteList through recordDataToByte to convert. convert walks
 * the concrete class's declared fields and keeps only those whose annotation name appears in the
 * caller's FieldMap list. It writes each kept field as its position in that list followed by a
 * value encoded according to the annotation's type code. Numbers are written in fixed widths,
 * while lists and all other values become text with a two-byte length.
 */
package com.ixteto.drone.sdk.vmodelx.module.record.bean

import com.ixteto.drone.sdk.vmodelx.module.record.annotation.FlightRecordData
import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class IFlightRecordData {

    abstract fun getRecordDataType(): Byte

    abstract fun toByteList(fields: List<FieldMap>): ByteArray

    /**
     * Subclasses call this from toByteList; it passes the same field list straight to convert.
     */
    fun <T : IFlightRecordData> recordDataToByte(
        data: T,
        fields: List<FieldMap>
    ): ByteArray {
        return convert(data, fields)
    }

    /**
     * Fields with no annotation, or whose name is missing from fields, are skipped, so the
     * caller's list decides both which values are emitted and the index each carries. Only the
     * concrete class's declared fields are scanned. Entries follow the order reflection reports
     * them in, and each entry carries its own index.
     */
    private fun <T : IFlightRecordData> convert(
        data: T, fields: List<FieldMap>
    ): ByteArray {
        val byteList: MutableList<Byte> = mutableListOf()
        // The type byte comes first so a reader can tell the record kind before reading any
        // entries.
        byteList.add(data.getRecordDataType())
        data::class.java.declaredFields.forEach {
            val ann = it.getAnnotation(FlightRecordData::class.java)
            ann?.run {
                // The index is the position in the caller's list, not in the class; if recordAt
                // sits at position 2 in fields, its entry starts with the short 2. A value of -1
                // means the field is not written.
                val index = fields.indexOfFirst { key -> key.name == this.name }
                var str: String
                if (index != -1) {
                    // Needed to read the private backing fields of Kotlin properties; it is reset
                    // after the entry is added.
                    it.isAccessible = true
                    // Each entry: field index (short), then the value encoded by its type code
                    val buffer = when (type.toInt()) {
                        // 3 bytes: a two-byte index followed by one value byte.
                        6 -> { // byte
                            ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).apply {
                                putShort(index.toShort())
                                put(it.getByte(data))
                            }.array().toList()
                        }
                        // Example: timeSpan = 90 at index 4 gives 04 00 5A 00 00 00.
                        1 -> { // int
                            ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).apply {
                                putShort(index.toShort())
                                putInt(it.getInt(data))
                            }.array().toList()
                        }
                        2 -> { // short
                            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).apply {
                                putShort(index.toShort())
                                putShort(it.getShort(data))
                            }.array().toList()
                        }
                        3 -> { // float
                            ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).apply {
                                putShort(index.toShort())
                                putFloat(it.getFloat(data))
                            }.array().toList()
                        }
                        // 10 bytes: a two-byte index followed by an eight-byte value; the double
                        // case has the same size.
                        4 -> { // long
                            ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).apply {
                                putShort(index.toShort())
                                putLong(it.getLong(data))
                            }.array().toList()
                        }
                        5 -> { // double
                            ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).apply {
                                putShort(index.toShort())
                                putDouble(it.getDouble(data))
                            }.array().toList()
                        }
                        // Every list code collapses to comma-joined text, so [1, 2, 3] becomes
                        // "1,2,3": an index, a length of 5 and five bytes. A null list gives a
                        // zero-length entry.
                        7 -> { // byte list
                            str = if (it.get(data) != null) {
                                (it.get(data) as List<*>).joinToString(",") { it.toString() }
                            } else {
                                ""
                            }
                            conversionStringBuffer(index, str)
                        }
                        8 -> { // short list
                            str = if (it.get(data) != null) {
                                (it.get(data) as List<*>).joinToString(",") { it.toString() }
                            } else {
                                ""
                            }
                            conversionStringBuffer(index, str)
                        }
                        9 -> { // int list
                            str = if (it.get(data) != null) {
                                (it.get(data) as List<*>).joinToString(",") { it.toString() }
                            } else {
                                ""
                            }
                            conversionStringBuffer(index, str)
                        }
                        10 -> { // float list
                            str = if (it.get(data) != null) {
                                (it.get(data) as List<*>).joinToString(",") { it.toString() }
                            } else {
                                ""
                            }
                            conversionStringBuffer(index, str)
                        }
                        11 -> { // long list
                            str = if (it.get(data) != null) {
                                (it.get(data) as List<*>).joinToString(",") { it.toString() }
                            } else {
                                ""
                            }
                            conversionStringBuffer(index, str)
                        }
                        12 -> { // double list
                            str = if (it.get(data) != null) {
                                (it.get(data) as List<*>).joinToString(",") { it.toString() }
                            } else {
                                ""
                            }
                            conversionStringBuffer(index, str)
                        }
                        13 -> { // string list
                            str = if (it.get(data) != null) {
                                (it.get(data) as List<String>).joinToString(",") { it }
                            } else {
                                ""
                            }
                            conversionStringBuffer(index, str)
                        }
                        else -> {
                            // Covers codes such as 0 (videoName): null becomes an empty string,
                            // anything else its toString. The UTF-8 bytes are written after a
                            // two-byte length, which toShort truncates for texts beyond the Short
                            // range.
                            str = it.get(data)?.toString() ?: ""
                            str.toByteArray().let { nByte ->
                                ByteBuffer.allocate(4 + nByte.size).order(ByteOrder.LITTLE_ENDIAN)
                                    .apply {
                                        putShort(index.toShort())
                                        putShort(nByte.size.toShort())
                                        put(nByte)
                                    }.array().toList()
                            }
                        }
                    }
                    byteList.addAll(buffer)
                    it.isAccessible = false
                }
            }
        }
        // Frame: a four-byte count of the bytes that follow (type byte plus entries). For example,
        // a video record with only timeSpan selected has 1 + 6 = 7, giving 07 00 00 00 and 11
        // bytes in total.
        val buffer = ByteBuffer.allocate(4 + byteList.size).order(ByteOrder.LITTLE_ENDIAN)
        buffer.putInt(byteList.size)
        buffer.put(byteList.toByteArray())
        return buffer.array()
    }

}

/**
 * Shared by the list codes; it uses the same layout as the default text branch, with index, byte
 * length, then UTF-8 bytes.
 */
private fun conversionStringBuffer(index: Int, str: String): List<Byte> {
    val nByte = str.toByteArray()
    return ByteBuffer.allocate(4 + nByte.size).order(ByteOrder.LITTLE_ENDIAN).apply {
        putShort(index.toShort())
        putShort(nByte.size.toShort())
        put(nByte)
    }.array().toList()
}
