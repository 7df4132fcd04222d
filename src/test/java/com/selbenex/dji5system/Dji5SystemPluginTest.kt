package com.selbenex.dji5system

import android.app.Application
import android.os.Looper
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.pilotkit.service.app.AppInstallService
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Proxy
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * On a supported device and API level but with no DJI SDK code or native library on the machine,
 * activation fails with the plugin's own error (which the app turns into an alert) instead of
 * bringing the app down, and deactivation completes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Dji5SystemPluginTest {

    private inline fun <reified T> service(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    @Test
    fun missingSdk_failsActivationAndDeactivates() {
        val installService = service<AppInstallService> { it == "isSdkSupportedByDevice" }
        val appService = service<AppService> { if (it == "getAppState") Observable.never<Any>() else null }
        val systemService = service<SystemService> { null }
        val application = RuntimeEnvironment.getApplication()

        Dji5SystemPlugin.setContainer(application, koinApplication {
            modules(module {
                single { installService }
                single { appService }
                single { systemService }
            })
        })
        val activation = Dji5SystemPlugin.activate(application).test()
        shadowOf(Looper.getMainLooper()).idle()

        activation.assertError { it is Dji5Exception && it.cause is LinkageError }
        Dji5SystemPlugin.deactivate(application).test().assertComplete()
    }
}
