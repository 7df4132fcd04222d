/*
 * Room converters that store a list of strings as one "~"-joined string and split it back on "~".
 */
package com.selbenex.pilotkit.common.room

import androidx.room.TypeConverter

class StringListConverter {

    @TypeConverter
    fun fromList(list: List<String>?): String {
        // Null and empty lists are stored identically, as "".
        return list?.joinToString("~") ?: ""
    }

    @TypeConverter
    fun fromString(string: String): List<String> {
        // "" reads back as an empty list.
        return if (string.isEmpty()) emptyList() else string.split("~")
    }

}
