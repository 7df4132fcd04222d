/*
 * Holds the two required warning dialog arguments, a description string and a logout flag, and
 * converts them to and from a Bundle or SavedStateHandle under the keys "description" and
 * "logout". Unlike CancelDialogArgs neither has a default. Each reader throws
 * IllegalArgumentException when a key is missing or a stored description is null.
 */
package com.selbenex.evidencemedia.ui.dialog

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class WarningDialogArgs(
        val description: String,
        val logout: Boolean
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Both keys are written unconditionally, so a Bundle from toBundle always passes the
        // presence checks in fromBundle.
        result.putString("description", this.description)
        result.putBoolean("logout", this.logout)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("description", this.description)
        result.set("logout", this.logout)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WarningDialogArgs {
            bundle.classLoader = WarningDialogArgs::class.java.classLoader
            // Description is checked before logout, so a bundle missing both reports the
            // description error.
            val __description : String?
            if (bundle.containsKey("description")) {
                __description = bundle.getString("description")
                if (__description == null) {
                    throw IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
            }
            val __logout : Boolean
            if (bundle.containsKey("logout")) {
                // Only presence is checked for logout; getBoolean returns false rather than null
                // if the stored value is not a boolean.
                __logout = bundle.getBoolean("logout")
            } else {
                throw IllegalArgumentException("Required argument \"logout\" is missing and does not have an android:defaultValue")
            }
            return WarningDialogArgs(__description, __logout)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): WarningDialogArgs {
            val __description : String?
            if (savedStateHandle.contains("description")) {
                // The value is read as String?, so a stored null reaches the check below and is
                // rejected.
                __description = savedStateHandle["description"]
                if (__description == null) {
                    throw IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
            }
            val __logout : Boolean?
            if (savedStateHandle.contains("logout")) {
                // Unlike the Bundle path, a present key holding null can occur here, and it throws
                // instead of becoming false.
                __logout = savedStateHandle["logout"]
                if (__logout == null) {
                    throw IllegalArgumentException("Argument \"logout\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"logout\" is missing and does not have an android:defaultValue")
            }
            return WarningDialogArgs(__description, __logout)
        }
    }
}
