/*
 * Stores an enum as its ordinal, with -1 for null, so reordering constants changes stored
 * meanings. An absent or out-of-range value reads back as the default.
 */
package com.selbenex.pilotkit.common.extension

import android.content.SharedPreferences

internal inline fun <reified E : Enum<E>> SharedPreferences.getEnum(key: String, default: E): E {
    val stringValue = getInt(key, -1)
    return enumValues<E>().let {
        if (stringValue in it.indices) it[stringValue] else default
    }
}

internal fun <E: Enum<E>> SharedPreferences.Editor.putEnum(key: String, value: E?) = putInt(key, value?.ordinal ?: -1)
