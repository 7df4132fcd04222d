/*
 * Turns each platform signal-strength callback into a Signal.Level and keeps the latest one in a
 * relay that subscribers of cellularSignalLevel read.
 */
package com.selbenex.pilotcore.model.device

import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toObservable
import com.selbenex.pilotkit.model.Signal
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

class CellularStateCallback : PhoneStateListener() {

    /**
     * Starts with an empty Optional, so subscribers get a value before the first signal callback
     * arrives.
     */
    private val cellularSignalLevelRelay = BehaviorRelay.createDefault<Optional<Signal.Level>>(Optional())
    val cellularSignalLevel: Observable<Optional<Signal.Level>> = cellularSignalLevelRelay.toObservable()

    @Deprecated("Deprecated in Java")
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
        // The platform's level range of 0 to 4 maps one step up, so 0 becomes One and 4 becomes
        // Five, and any other value becomes Zero.
        val level = when (signalStrength.level) {
            0 -> Signal.Level.One
            1 -> Signal.Level.Two
            2 -> Signal.Level.Three
            3 -> Signal.Level.Four
            4 -> Signal.Level.Five
            else -> Signal.Level.Zero
        }
        cellularSignalLevelRelay.accept(Optional(level))
    }

}
