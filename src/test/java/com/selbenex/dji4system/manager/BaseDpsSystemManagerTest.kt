package com.selbenex.dji4system.manager

import android.app.Application
import com.selbenex.dji4system.common.DpsException
import com.selbenex.pilotkit.service.system.SystemService
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * With no DJI SDK code or native library on the machine, registration fails activation with the
 * plugin's own error (which the app turns into an alert) instead of bringing the app down.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseDpsSystemManagerTest {

    @Test
    fun missingSdk_failsActivation() {
        val systemService = Proxy.newProxyInstance(
            SystemService::class.java.classLoader, arrayOf(SystemService::class.java)
        ) { _, _, _ -> null } as SystemService

        BaseDpsSystemManager(systemService).activate(RuntimeEnvironment.getApplication()).test()
            .awaitDone(5, TimeUnit.SECONDS)
            .assertError { it is DpsException && it.message == "registerApp" && it.cause is LinkageError }
    }
}
