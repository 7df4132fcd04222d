/*
 * Stores boolean, int, long, float and string settings in a private SharedPreferences file named
 * "ixteto_sp". Each setter stages its change on one shared editor and flushes it at once. Reads go
 * straight to the preferences and turn null defaults into false or zero.
 */
package com.ixteto.drone.sdk.store

import android.content.Context
import android.content.SharedPreferences

class DefaultStorageUtil(val context: Context) : IStorage {

    private val sp: SharedPreferences = context.getSharedPreferences("ixteto_sp", Context.MODE_PRIVATE)
    /**
     * The editor is created once and reused by every setter, and each setter flushes right away,
     * so staged edits do not pile up across calls.
     */
    private val editor: SharedPreferences.Editor = sp.edit()

    override fun setBooleanValue(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply()
    }

    override fun getBooleanValue(key: String, defaultValue: Boolean?): Boolean {
        // If the key was stored under another type, SharedPreferences throws ClassCastException
        // rather than returning the default.
        return sp.getBoolean(key, defaultValue ?: false)
    }

    override fun setIntValue(key: String, value: Int) {
        editor.putInt(key, value)
        editor.apply()
    }

    override fun getIntValue(key: String, defaultValue: Int?): Int {
        return sp.getInt(key, defaultValue ?: 0)
    }

    override fun setLongValue(key: String, value: Long) {
        editor.putLong(key, value)
        editor.apply()

    }

    override fun getLongValue(key: String, defaultValue: Long?): Long {
        return sp.getLong(key, defaultValue ?: 0)
    }

    override fun setFloatValue(key: String, value: Float) {
        editor.putFloat(key, value)
        editor.apply()
    }

    override fun getFloatValue(key: String, defaultValue: Float?): Float {
        return sp.getFloat(key, defaultValue ?: 0.0f)
    }

    override fun setStringValue(key: String, value: String?) {
        // A null value acts like remove in SharedPreferences, so the key is deleted rather than
        // stored.
        editor.putString(key, value)
        editor.apply()
    }

    override fun getStringValue(key: String, defaultValue: String?): String? {
        return sp.getString(key, defaultValue)
    }

    override fun removeValueForKey(key: String) {
        editor.remove(key)
        // commit writes to disk on the calling thread, and its success result is ignored.
        editor.commit()
    }
}
