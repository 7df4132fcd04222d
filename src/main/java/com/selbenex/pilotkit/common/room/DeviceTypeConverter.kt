/*
 * Room converters that store a DeviceType as its hubType string and read it back through
 * toDeviceType, with null passed through unchanged in both directions.
 */
package com.selbenex.pilotkit.common.room

import androidx.room.TypeConverter
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.device.toDeviceType

class DeviceTypeConverter {

    @TypeConverter
    fun fromEnum(type: DeviceType?): String? {
        return type?.hubType
    }

    @TypeConverter
    fun toEnum(hubType: String?): DeviceType? {
        return hubType?.toDeviceType()
    }
}
