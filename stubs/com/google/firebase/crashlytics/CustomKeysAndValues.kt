// Stands in for Firebase Crashlytics' CustomKeysAndValues (firebase-crashlytics): custom keys set in one call.
package com.google.firebase.crashlytics

class CustomKeysAndValues private constructor(internal val keysAndValues: Map<String, Any>) {

    class Builder {
        private val keysAndValues = mutableMapOf<String, Any>()

        fun putString(key: String, value: String) = apply { keysAndValues[key] = value }

        fun putInt(key: String, value: Int) = apply { keysAndValues[key] = value }

        fun putLong(key: String, value: Long) = apply { keysAndValues[key] = value }

        fun build() = CustomKeysAndValues(keysAndValues.toMap())
    }
}
