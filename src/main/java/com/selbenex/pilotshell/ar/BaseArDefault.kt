/*
 * Keeps the user's AR on/off choice in private shared preferences and mirrors it in a relay, so
 * subscribers get the stored value at once and each later change.
 */
package com.selbenex.pilotshell.ar

import android.content.Context
import androidx.core.content.edit

import com.selbenex.pilotkit.ar.ArDefault
import com.jakewharton.rxrelay3.BehaviorRelay

class BaseArDefault(context: Context) : ArDefault {

// MARK: Properties
   private val sharedPrefs = context.getSharedPreferences("augmentedRealitySetting", Context.MODE_PRIVATE)
   /**
    * Starts from the stored value, or false when none has been saved.
    */
   override val enabledByUser: BehaviorRelay<Boolean>
       = BehaviorRelay.createDefault(sharedPrefs.getBoolean(ENABLED_BY_USER_KEY, false))

   override fun setEnabledByUser(isEnabled: Boolean) {
      sharedPrefs.edit {
         putBoolean(ENABLED_BY_USER_KEY, isEnabled)
      }
      // Pushes the new value to subscribers after it has been handed to preferences.
      enabledByUser.accept(isEnabled)
   }

// MARK: Keys
   private companion object {

      @Deprecated("", level = DeprecationLevel.WARNING)
      const val ENABLED_BY_USER_KEY = "enabled_by_user"

   }
}
