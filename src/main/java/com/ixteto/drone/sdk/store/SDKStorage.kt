/*
 * Gives the SDK one process-wide entry point for persisted settings by forwarding every IStorage
 * call to a backend chosen in init. The backend must be set before any get, set or remove call.
 * All callers share that backend until init replaces it.
 */
package com.ixteto.drone.sdk.store

import android.content.Context

object SDKStorage : IStorage {

    /**
     * Reading this before init throws UninitializedPropertyAccessException, so every forwarding
     * method below fails that way until init has run.
     */
    lateinit var mStorage: IStorage

    /**
     * A null storage selects DefaultStorageUtil on the "ixteto_sp" file. Calling init again swaps
     * the backend without copying values already written to the previous one.
     */
    fun init(context: Context, storage: IStorage? = null) {
        // The Context is used only when no storage is given; a supplied backend gets no Context
        // from here.
        mStorage = storage ?: DefaultStorageUtil(context)
    }

    override fun setBooleanValue(key: String, value: Boolean) {
        mStorage.setBooleanValue(key, value)
    }

    override fun getBooleanValue(key: String, defaultValue: Boolean?): Boolean {
        // A call such as getBooleanValue("k") still passes false, because overrides take the
        // default declared in IStorage.
        return mStorage.getBooleanValue(key, defaultValue)
    }

    override fun setIntValue(key: String, value: Int) {
        mStorage.setIntValue(key, value)
    }

    override fun getIntValue(key: String, defaultValue: Int?): Int {
        return mStorage.getIntValue(key, defaultValue)
    }

    override fun setLongValue(key: String, value: Long) {
        mStorage.setLongValue(key, value)
    }

    override fun getLongValue(key: String, defaultValue: Long?): Long {
        return mStorage.getLongValue(key, defaultValue)
    }

    override fun setFloatValue(key: String, value: Float) {
        mStorage.setFloatValue(key, value)
    }

    override fun getFloatValue(key: String, defaultValue: Float?): Float {
        return mStorage.getFloatValue(key, defaultValue)
    }

    override fun setStringValue(key: String, value: String?) {
        mStorage.setStringValue(key, value)
    }

    override fun getStringValue(key: String, defaultValue: String?): String? {
        return mStorage.getStringValue(key, defaultValue)
    }

    override fun removeValueForKey(key: String) {
        mStorage.removeValueForKey(key)
    }
}
