/*
 * Relays system time-zone change broadcasts to the registered listeners. The receiver is
 * registered once, on first access to this object, through the SDKManager context; if that context
 * is null, nothing is registered. Listeners sit in a copy-on-write list, so a broadcast can
 * iterate it while others are added or removed.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import java.util.concurrent.CopyOnWriteArrayList

object TimeZoneUtils {
    private var mReceiver: BroadcastReceiver? = null

    private val listeners: CopyOnWriteArrayList<ITimeZoneChangeListener> = CopyOnWriteArrayList()

    init {
        registerReceiver()
    }

    private fun registerReceiver() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                SDKLog.i("TimeZoneUtils", "registerReceiver onReceive: " + intent.action)
                if (Intent.ACTION_TIMEZONE_CHANGED == intent.action) {
                    listeners.forEach {it.onTimeZoneChanged()}
                }
            }
        }

        val filter = IntentFilter(Intent.ACTION_TIMEZONE_CHANGED)
        SDKManager.get().sContext?.registerReceiver(mReceiver, filter)
    }

    fun registerListener(l: ITimeZoneChangeListener) {
        // The contains check means a listener added twice is notified only once.
        if (!listeners.contains(l))
            listeners.add(l)
    }

    fun unregisterListener(l: ITimeZoneChangeListener) {
        listeners.remove(l)
    }

    /**
     * Nothing in this object registers the receiver again after this call.
     */
    fun unregisterReceiver() {
        if (mReceiver != null)
            SDKManager.get().sContext?.unregisterReceiver(mReceiver)
    }
}
