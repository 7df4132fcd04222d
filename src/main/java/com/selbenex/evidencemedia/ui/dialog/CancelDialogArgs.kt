/*
 * Carries one boolean, dismiss, between navigation destinations, converting it to and from a
 * Bundle or a SavedStateHandle under the key "dismiss". Both readers fall back to false when the
 * key is absent, so an empty Bundle yields CancelDialogArgs(dismiss = false).
 */
package com.selbenex.evidencemedia.ui.dialog

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class CancelDialogArgs(
        val dismiss: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("dismiss", this.dismiss)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("dismiss", this.dismiss)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CancelDialogArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = CancelDialogArgs::class.java.classLoader
            val __dismiss : Boolean
            if (bundle.containsKey("dismiss")) {
                __dismiss = bundle.getBoolean("dismiss")
            } else {
                // A missing key and a stored false both end up as false, so the two cases cannot
                // be told apart afterwards.
                __dismiss = false
            }
            return CancelDialogArgs(__dismiss)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CancelDialogArgs {
            val __dismiss : Boolean?
            if (savedStateHandle.contains("dismiss")) {
                __dismiss = savedStateHandle["dismiss"]
                // A key that is present but mapped to null is rejected here rather than defaulted,
                // unlike a missing key.
                if (__dismiss == null) {
                    throw IllegalArgumentException("Argument \"dismiss\" of type boolean does not support null values")
                }
            } else {
                __dismiss = false
            }
            return CancelDialogArgs(__dismiss)
        }
    }
}
