/*
 * Room converters that store a UseCaseMode by its constant name; valueOf throws
 * IllegalArgumentException for a name that matches no constant.
 */
package com.selbenex.pilotkit.common.room

import androidx.room.TypeConverter
import com.selbenex.pilotkit.model.UseCaseMode

class UseCaseModeConverter {

    @TypeConverter
    fun fromEnum(type: UseCaseMode?): String? {
        return type?.name
    }

    @TypeConverter
    fun toEnum(name: String?): UseCaseMode? {
        return name?.let { UseCaseMode.valueOf(it) }
    }
}
