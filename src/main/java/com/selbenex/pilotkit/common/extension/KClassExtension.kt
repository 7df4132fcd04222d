/*
 * Builds a ViewModel factory. For subclasses of the receiver class, it calls their single-Int
 * constructor with the value stored under key. Other classes use the default no-argument creation.
 */
package com.selbenex.pilotkit.common.extension

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

internal fun <T : ViewModel> KClass<T>.getFactory(arguments: Bundle?, key: String): ViewModelProvider.Factory {
    return object : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = if (
            java.isAssignableFrom(modelClass)
        ) {
            // Uses 0 when arguments is null. Bundle.getInt also returns 0 for a missing key.
            val id = arguments?.getInt(key) ?: 0
            modelClass.getConstructor(Int::class.java).newInstance(id)
        } else super.create(modelClass)
    }
}
