/*
 * Builds a ViewModel factory that creates the receiver class through its one-String constructor,
 * passing a string read from the given Bundle.
 */
package com.selbenex.dji4system.common.extension

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlin.reflect.KClass

internal fun <T : ViewModel> KClass<T>.getFactory(
    arguments: Bundle?,
    key: String
): ViewModelProvider.Factory {
    return object : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        @SuppressWarnings("UnsafeCast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A requested class that is not assignable to the receiver falls back to
            // NewInstanceFactory's no-argument creation.
            return if (this@getFactory.java.isAssignableFrom(modelClass)) {
                // A null bundle or a missing key gives an empty id, not null.
                val id = arguments?.getString(key) ?: ""
                // The class must have a public constructor taking exactly one String, or
                // getConstructor throws NoSuchMethodException.
                val ctor = modelClass.getConstructor(String::class.java)
                ctor.newInstance(id) as T
            } else super.create(modelClass)
        }
    }
}
