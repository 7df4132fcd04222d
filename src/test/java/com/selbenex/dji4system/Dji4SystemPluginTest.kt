package com.selbenex.dji4system

import android.app.Application
import com.selbenex.pilot.Plugins
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.service.app.AppInstallService
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plugin, last of Plugins.system, takes its container with no DJI native library on the
 * machine, and on a device the SDK does not support it activates and deactivates without DJI code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Dji4SystemPluginTest {

    @Test
    fun unsupportedDevice_activatesAndDeactivatesFromPluginsSystem() {
        val asked = mutableListOf<Any?>()
        val installService = Proxy.newProxyInstance(
            AppInstallService::class.java.classLoader, arrayOf(AppInstallService::class.java)
        ) { _, method, args ->
            if (method.name == "isSdkSupportedByDevice") asked += args!![0]
            false
        } as AppInstallService
        val application = RuntimeEnvironment.getApplication()
        val plugin = Plugins.system.last()
        assertSame(Dji4SystemPlugin, plugin)

        plugin.setContainer(application, koinApplication {
            modules(module { single { installService } })
        })
        plugin.activate(application).test().assertComplete()
        plugin.deactivate(application).test().assertComplete()
        assertEquals(listOf<Any?>(DroneSdk.DJI_V4), asked)
    }
}
