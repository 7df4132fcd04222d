package com.selbenex.pilot

import android.content.Context
import com.selbenex.pilotcore.AbstractApplication
import com.selbenex.pilotcore.receiver.UsbReceiver

/**
 * Application class for the pilot app.
 */
class PilotApplication : AbstractApplication() {

    // The USB receiver for the application
    override val usbReceiver: UsbReceiver

    /**
     * Prepares the plugins and the USB receiver.
     */
    init {

        // Notify the plugins that the application is being instantiated
        Plugins.onApplicationInstantiation()

        // Initialize the USB receiver
        usbReceiver = UsbReceiver(Plugins.system)

        // Access the application instance
        app
    }

    /**
     * Attaches the base context and the scoped DI container to the plugins.
     */
    override fun attachBaseContext(base: Context) {

        // Attach the base context
        super.attachBaseContext(base)

        // Set the container for the plugins
        Plugins.media.setContainer(createScopedDi())
        // This runs after the constructor's init block, once a base context exists. Each system
        // plugin gets its own createScopedDi() call, separate from the media plugin's.
        Plugins.system.forEach {
            it.setContainer(this, createScopedDi())
        }
    }
}
