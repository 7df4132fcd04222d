/*
 * Carries the two string arguments the remove dialog needs and converts them to and from a Bundle
 * or a SavedStateHandle. Both readers require each key to be present and non-null, throwing
 * IllegalArgumentException otherwise. No argument has a default value.
 */
package com.selbenex.pilotshell.ui.auth

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RemoveDialogArgs(
        val pilotId: String,
        val pilotName: String
): NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RemoveDialogArgs {
            // Gives the Bundle this class's loader before any value is read from it.
            bundle.classLoader = RemoveDialogArgs::class.java.classLoader

            // A key holding null and a missing key both fail, so no call can go ahead without a
            // pilot id.
            val pilotId: String?

            if (bundle.containsKey("pilotId")) {
                pilotId = bundle.getString("pilotId")

                if (pilotId == null) {
                    throw IllegalArgumentException("Argument \"pilotId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pilotId\" is missing and does not have an android:defaultValue")
            }

            // Checked after pilotId, so an error names pilotName only when pilotId was valid.
            val pilotName: String?

            if (bundle.containsKey("pilotName")) {
                pilotName = bundle.getString("pilotName")

                if (pilotName == null) {
                    throw IllegalArgumentException("Argument \"pilotName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pilotName\" is missing and does not have an android:defaultValue")
            }

            return RemoveDialogArgs(pilotId, pilotName)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RemoveDialogArgs {
            val pilotId : String?

            if (savedStateHandle.contains("pilotId")) {
                pilotId = savedStateHandle.get<String?>("pilotId")

                if (pilotId == null) {
                    throw IllegalArgumentException("Argument \"pilotId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pilotId\" is missing and does not have an android:defaultValue")
            }

            val pilotName : String?

            if (savedStateHandle.contains("pilotName")) {
                pilotName = savedStateHandle.get<String?>("pilotName")

                if (pilotName == null) {
                    throw IllegalArgumentException("Argument \"pilotName\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pilotName\" is missing and does not have an android:defaultValue")
            }

            return RemoveDialogArgs(pilotId, pilotName)
        }
    }

    /**
     * Writes under the same keys the readers check, so fromBundle(toBundle()) returns an equal
     * instance.
     */
    fun toBundle(): Bundle {
        val result = Bundle()

        result.putString("pilotId", this.pilotId)
        result.putString("pilotName", this.pilotName)

        return result
    }

    /**
     * The SavedStateHandle counterpart, read back by fromSavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()

        result.set("pilotId", this.pilotId)
        result.set("pilotName", this.pilotName)

        return result
    }
}
