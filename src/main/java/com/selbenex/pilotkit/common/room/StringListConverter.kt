package com.selbenex.pilotkit.common.room

import androidx.room.TypeConverter

class StringListConverter {

    @TypeConverter
    fun fromList(list: List<String>?): String {
        // Elements must not contain "~", and null and empty lists both become "".
        return list?.joinToString("~") ?: ""
    }

    @TypeConverter
    fun fromString(string: String): List<String> {
        // "" splits to a one-element list holding "".
        return string.split("~")
    }

}
