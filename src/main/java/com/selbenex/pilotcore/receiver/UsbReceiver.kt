package com.selbenex.pilotcore.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.model.plugin.SystemPlugin

/**
 * Forwards USB broadcasts only to the receivers registered for the first connected accessory's manufacturer.
 */
class UsbReceiver(private val plugins: List<SystemPlugin>) : BroadcastReceiver() {

    private val manufacturerToReceivers = mutableMapOf<String?, MutableList<BroadcastReceiver>>()
    private var firstManufacturer: String? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Resolved lazily and kept once found; while no accessory is attached it stays null and is
        // queried again on every broadcast.
        if (firstManufacturer == null) {
            /* Only listen for one manufacturer's broadcasts. This assumes only one accessory
             * is connected (as far as the Pilot cares, at least). */
            val usbManager: UsbManager? = ContextCompat.getSystemService(context, UsbManager::class.java)
            firstManufacturer = usbManager?.accessoryList?.firstOrNull()?.manufacturer
        }

        // With no accessory found, the null key is looked up, so only receivers whose plugin
        // reports a null manufacturer get the broadcast.
        manufacturerToReceivers[firstManufacturer]?.forEach { it.onReceive(context, intent) }
    }

    fun registerReceiver(receiver: BroadcastReceiver) {
        // Receivers no plugin claims are ignored and never receive broadcasts.
        val plugin = plugins.firstOrNull { it.hasUsbReceiver(receiver) } ?: return
        manufacturerToReceivers.getOrPut(plugin.manufacturer) { mutableListOf() }.add(receiver)
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        // Removes the receiver from every manufacturer list; emptied lists stay in the map.
        manufacturerToReceivers.forEach { it.value.remove(receiver) }
    }
}
