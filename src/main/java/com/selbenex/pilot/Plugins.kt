package com.selbenex.pilot

import com.selbenex.ixteto15system.Ixteto15SystemPlugin
import com.selbenex.ixteto20system.Ixteto20SystemPlugin
import com.selbenex.dji4system.Dji4SystemPlugin
import com.selbenex.dji5system.Dji5SystemPlugin
import com.selbenex.evidencemedia.EvidencePlugin
import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.screensharesystem.ScreenShareSystemPlugin

/**
 * Singleton to hold all the plugins.
 */
object Plugins {

    // Plugins
    val media = EvidencePlugin
    /**
     * This order is used for activation, deactivation, intent delivery, USB handling and
     * permission collection.
     */
    val system: List<SystemPlugin> = listOf(
        Ixteto15SystemPlugin,
        Ixteto20SystemPlugin,
        Dji5SystemPlugin,
        ScreenShareSystemPlugin,
        Dji4SystemPlugin,
    )

    /**
     * Notifies the plugins that need it that the application is being
     * instantiated.
     */
    fun onApplicationInstantiation() {
        // Called from the application's init, before attachBaseContext, so no context or container
        // is available yet. Only this plugin is notified.
        Ixteto15SystemPlugin.onApplicationInstantiation()
    }
}
