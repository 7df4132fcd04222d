/*
 * Publishes the device's thermal status as a ThermalState through a relay that starts at Unknown.
 * connect puts the current PowerManager status into the relay and then registers this object as
 * the status listener. Each later callback passes through onThermalStatusChanged into the same
 * relay, and disconnect unregisters the listener. All status values go through one mapping, so
 * subscribers only ever see ThermalState values.
 */
package com.selbenex.pilotcore.service.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.PowerManager.THERMAL_STATUS_CRITICAL
import android.os.PowerManager.THERMAL_STATUS_EMERGENCY
import android.os.PowerManager.THERMAL_STATUS_LIGHT
import android.os.PowerManager.THERMAL_STATUS_MODERATE
import android.os.PowerManager.THERMAL_STATUS_NONE
import android.os.PowerManager.THERMAL_STATUS_SEVERE
import android.os.PowerManager.THERMAL_STATUS_SHUTDOWN
import androidx.annotation.RequiresApi
import androidx.core.content.getSystemService
import com.selbenex.pilotkit.model.device.ThermalState
import com.selbenex.pilotkit.model.log.DsLog
import com.jakewharton.rxrelay3.BehaviorRelay

@RequiresApi(Build.VERSION_CODES.Q)
class QThermalStateService : ThermalStateService, PowerManager.OnThermalStatusChangedListener {

    /**
     * Holds the latest value, so a new subscriber gets it at once; it stays Unknown until connect
     * succeeds.
     */
    private val thermalState = BehaviorRelay.createDefault(ThermalState.Unknown)

    /**
     * Returns the relay itself, which also satisfies the interface's Observable return type.
     */
    override fun getThermalState(): BehaviorRelay<ThermalState> = thermalState

    override fun connect(context: Context) {
        // PowerManager calls may throw IllegalArgumentException
        try {
            // If no PowerManager is returned, nothing is registered and the relay keeps its
            // earlier value.
            context.getSystemService<PowerManager>()?.run {
                // Seeds the current status before listening, so subscribers see a real state even
                // if no change is ever reported.
                getThermalState().accept(currentThermalStatus.toThermalState())
                addThermalStatusListener(this@QThermalStateService)
            }
        } catch (exception: IllegalArgumentException) {
            DsLog.e("‼️ Error with PowerManager", exception)
        }
    }

    override fun disconnect(context: Context) {
        // PowerManager calls may throw IllegalArgumentException; ignored here
        try {
            context.getSystemService<PowerManager>()?.run {
                removeThermalStatusListener(this@QThermalStateService)
            }
        } catch (exception: IllegalArgumentException) {

        }
    }

    override fun onThermalStatusChanged(status: Int) {
        getThermalState().accept(status.toThermalState())
    }

    @SuppressLint("SwitchIntDef")
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun Int.toThermalState(): ThermalState {
        // Seven platform statuses fall into four states; for example LIGHT gives Normal, and both
        // CRITICAL and EMERGENCY give Catastrophic. Any other integer gives Unknown.
        return when (this) {
            THERMAL_STATUS_NONE -> ThermalState.Normal
            THERMAL_STATUS_LIGHT -> ThermalState.Normal
            THERMAL_STATUS_MODERATE -> ThermalState.Marginal
            THERMAL_STATUS_SEVERE -> ThermalState.Serious
            THERMAL_STATUS_CRITICAL -> ThermalState.Catastrophic
            THERMAL_STATUS_EMERGENCY -> ThermalState.Catastrophic
            THERMAL_STATUS_SHUTDOWN -> ThermalState.Catastrophic
            else -> ThermalState.Unknown
        }
    }
}
