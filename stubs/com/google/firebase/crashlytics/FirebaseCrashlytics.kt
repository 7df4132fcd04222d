// Stands in for Firebase Crashlytics (firebase-crashlytics), a crash report service: keeps the custom keys and user id, and logs what is recorded; sends nothing.
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {

    private val keys = mutableMapOf<String, Any>()
    @Volatile private var userId = ""

    fun setCustomKey(key: String, value: String) {
        synchronized(keys) { keys[key] = value }
    }

    fun setCustomKeys(keysAndValues: CustomKeysAndValues) {
        synchronized(keys) { keys.putAll(keysAndValues.keysAndValues) }
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    fun recordException(throwable: Throwable) {
        Log.w("FirebaseCrashlytics", "Non-fatal, user '$userId', keys ${synchronized(keys) { keys.toMap() }}", throwable)
    }

    internal companion object {
        val instance = FirebaseCrashlytics()
    }
}

val Firebase.crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics.instance
