/*
 * Holds the two required string arguments, orgName and pilotId, and converts them to and from a
 * Bundle or a SavedStateHandle under those same key names. Each reader checks orgName first and
 * then pilotId. It throws IllegalArgumentException both when a key is absent and when a key is
 * present with a null value, using a different message for each case. The writers always store
 * both keys, so a value written by toBundle or toSavedStateHandle is read back by the matching
 * reader without error.
 */
package com.selbenex.pilotshell.ui.auth

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DeactivateDialogArgs(
    val orgName: String,
    val pilotId: String,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("orgName", this.orgName)
        result.putString("pilotId", this.pilotId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("orgName", this.orgName)
        result.set("pilotId", this.pilotId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DeactivateDialogArgs {
            // Sets the class loader on the caller's bundle itself, before any value is read from
            // it.
            bundle.classLoader = DeactivateDialogArgs::class.java.classLoader
            val __orgName : String?
            if (bundle.containsKey("orgName")) {
                // A key stored with putString(key, null) passes containsKey but fails at this
                // check.
                __orgName = bundle.getString("orgName")
                if (__orgName == null) {
                    throw IllegalArgumentException("Argument \"orgName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orgName\" is missing and does not have an android:defaultValue")
            }
            val __pilotId : String?
            if (bundle.containsKey("pilotId")) {
                __pilotId = bundle.getString("pilotId")
                if (__pilotId == null) {
                    throw IllegalArgumentException("Argument \"pilotId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pilotId\" is missing and does not have an android:defaultValue")
            }
            // Reached only when both checks pass, so both constructor arguments are non-null here.
            return DeactivateDialogArgs(__orgName, __pilotId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DeactivateDialogArgs {
            val __orgName : String?
            if (savedStateHandle.contains("orgName")) {
                __orgName = savedStateHandle["orgName"]
                if (__orgName == null) {
                    throw IllegalArgumentException("Argument \"orgName\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orgName\" is missing and does not have an android:defaultValue")
            }
            val __pilotId : String?
            if (savedStateHandle.contains("pilotId")) {
                __pilotId = savedStateHandle["pilotId"]
                if (__pilotId == null) {
                    throw IllegalArgumentException("Argument \"pilotId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pilotId\" is missing and does not have an android:defaultValue")
            }
            return DeactivateDialogArgs(__orgName, __pilotId)
        }
    }
}
