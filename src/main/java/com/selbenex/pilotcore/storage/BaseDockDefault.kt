/*
 * Keeps the last landing time in the private "dock" preferences and in a relay seeded from them at
 * construction, so subscribers get the stored value at once and then each later update.
 */
package com.selbenex.pilotcore.storage

import android.content.Context
import com.selbenex.pilotkit.storage.DockDefault
import com.jakewharton.rxrelay3.BehaviorRelay

internal class BaseDockDefault(context: Context) : DockDefault {

    private val sharedPrefs = context.getSharedPreferences("dock", Context.MODE_PRIVATE)

    override val lastLanding: BehaviorRelay<Long> = run {
        // Reads 0 when no landing has been saved yet.
        val lastLanding = sharedPrefs.getLong(LAST_LANDING_KEY, 0)
        BehaviorRelay.createDefault(lastLanding)
    }

    override fun setLastLanding() {
        val lastLanding = System.currentTimeMillis()
        val editor = sharedPrefs.edit()
        editor.putLong(LAST_LANDING_KEY, lastLanding)
        editor.apply()
        this.lastLanding.accept(lastLanding)
    }

    private companion object {
        const val LAST_LANDING_KEY = "last_landing"
    }
}
