/*
 * Defines the typed key-value contract that SDKStorage forwards to and that a caller can supply in
 * place of DefaultStorageUtil.
 */
package com.ixteto.drone.sdk.store

interface IStorage {
    fun setBooleanValue(key: String, value: Boolean)
    fun getBooleanValue(key: String, defaultValue: Boolean? = false): Boolean
    fun setIntValue(key: String, value: Int)
    fun getIntValue(key: String, defaultValue: Int? = 0): Int
    fun setLongValue(key: String, value: Long)
    fun getLongValue(key: String, defaultValue: Long? = 0): Long
    fun setFloatValue(key: String, value: Float)
    fun getFloatValue(key: String, defaultValue: Float? = 0F): Float
    fun setStringValue(key: String, value: String?)
    /**
     * Overrides inherit these defaults, so DefaultStorageUtil returns null here only when a caller
     * passes null explicitly and the key is absent.
     */
    fun getStringValue(key: String, defaultValue: String? = ""): String?
    fun removeValueForKey(key: String)
}
