// Stand-in for the drone SDK's preference helper IxtetoSharedPreferencesUtils (one private SharedPreferences file).
package com.ixteto.utils

import android.content.Context
import android.content.SharedPreferences

object IxtetoSharedPreferencesUtils {
    private const val FILE_NAME = "ixteto_sdk"

    private fun prefs(context: Context?): SharedPreferences? =
        context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getSpValueForString(context: Context?, key: String, defValue: String): String =
        prefs(context)?.getString(key, defValue) ?: defValue

    @JvmStatic
    fun setSpValueForString(context: Context?, key: String, value: String) {
        prefs(context)?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun getSpValueForBoolean(context: Context?, key: String, defValue: Boolean): Boolean =
        prefs(context)?.getBoolean(key, defValue) ?: defValue

    @JvmStatic
    fun setSpValueForBoolean(context: Context?, key: String, value: Boolean) {
        prefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }
}
