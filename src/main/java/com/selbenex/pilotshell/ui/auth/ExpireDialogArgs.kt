/*
 * Carries the single required orgName argument, converting it to and from a Bundle or a
 * SavedStateHandle under the key "orgName". The to methods write that key, and the from factories
 * read it back. Both factories throw IllegalArgumentException when the key is absent or its value
 * is null, so any instance they return holds a non-null name.
 */
package com.selbenex.pilotshell.ui.auth

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ExpireDialogArgs(
    val orgName: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("orgName", this.orgName)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["orgName"] = this.orgName
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExpireDialogArgs {
            // Sets the class loader the bundle uses when it unparcels its contents, before any
            // value is read.
            bundle.classLoader = ExpireDialogArgs::class.java.classLoader
            val __orgName : String?
            if (bundle.containsKey("orgName")) {
                __orgName = bundle.getString("orgName")
                // A key that is present but holds null is reported separately from a missing key.
                if (__orgName == null) {
                    throw IllegalArgumentException("Argument \"orgName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orgName\" is missing and does not have an android:defaultValue")
            }
            return ExpireDialogArgs(__orgName)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ExpireDialogArgs {
            val __orgName : String?
            if (savedStateHandle.contains("orgName")) {
                __orgName = savedStateHandle["orgName"]
                if (__orgName == null) {
                    throw IllegalArgumentException("Argument \"orgName\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orgName\" is missing and does not have an android:defaultValue")
            }
            return ExpireDialogArgs(__orgName)
        }
    }
}
