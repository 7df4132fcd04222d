/*
 * Room type converters that store Date as a Long column and OffsetDateTime as a String column, and
 * map each back on read.
 */
package com.selbenex.pilotkit.common.room

import androidx.room.TypeConverter
import java.util.Date
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Converts Date to epoch millis (-1 for null) and OffsetDateTime to an ISO offset date-time string
 */
class DateConverter {
    private val dateFormat : DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

    @TypeConverter
    fun fromDate(date: Date?): Long {
        return date?.time ?: -1
    }

    @TypeConverter
    fun toDate(time: Long): Date? {
        // Because -1 marks null, a stored Date whose epoch millis are exactly -1 also reads back
        // as null.
        return if (time != -1L) Date(time) else null
    }

    @TypeConverter
    fun toDateTime(value: String?): OffsetDateTime? {

        // Blank strings map to null as well as null ones, and any other text that is not an ISO
        // offset date-time makes parse throw.
        return if(value.isNullOrBlank())
            null
        else
            dateFormat.parse(value) { temporal -> OffsetDateTime.from(temporal) }
    }

    @TypeConverter
    fun fromDateTime(date: OffsetDateTime?): String? {
        return date?.format(dateFormat)
    }

}
