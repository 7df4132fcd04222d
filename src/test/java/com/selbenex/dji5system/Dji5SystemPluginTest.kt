package com.selbenex.dji5system

import android.app.Application
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.pilotkit.service.app.AppInstallService
import java.lang.reflect.Proxy
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * On a supported device and API level but with no DJI SDK code or native library on the machine,
 * activation fails with the plugin's own error (which the app turns into an alert) instead of
 * bringing the app down, and deactivation completes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Dji5SystemPluginTest {

    @Test
    fun missingSdk_failsActivationAndDeactivates() {
        val installService = Proxy.newProxyInstance(
            AppInstallService::class.java.classLoader, arrayOf(AppInstallService::class.java)
        ) { _, method, _ -> method.name == "isSdkSupportedByDevice" } as AppInstallService
        val application = RuntimeEnvironment.getApplication()

        Dji5SystemPlugin.setContainer(application, koinApplication {
            modules(module { single { installService } })
        })
        Dji5SystemPlugin.activate(application).test()
            .assertError { it is Dji5Exception && it.cause is LinkageError }
        Dji5SystemPlugin.deactivate(application).test().assertComplete()
    }
}
