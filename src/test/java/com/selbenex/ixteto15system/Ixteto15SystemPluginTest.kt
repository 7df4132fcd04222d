/*
 * Checks the first system plugin with only the container the test builds. One test calls
 * Plugins.onApplicationInstantiation and compares the threads that the RxJava 3 and RxJava 2
 * single schedulers run on. The other gives the plugin a Koin application whose services are
 * dynamic proxies, activates it, and checks which SDK the install service was asked about and that
 * the SDK manager is inited. The RxJava 2 plugin reset after each test keeps one test's scheduler
 * hooks out of the next.
 */
package com.selbenex.ixteto15system

import android.app.Application
import com.ixteto.sdk10.IxtetoSDKManager.IxtetoSDKManager
import com.selbenex.pilot.Plugins
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.service.app.AppInstallService
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plugin, first of Plugins.system: told of the application's instantiation it puts RxJava 2
 * code on the RxJava 3 schedulers; on a device that supports the SDK but with no drone attached it
 * registers the SDK, starts its link manager and deactivates.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Ixteto15SystemPluginTest {

    /**
     * Builds a java.lang.reflect.Proxy for interface T that passes every call to answer with the
     * method name and arguments. args is null for a method with no parameters, and a null answer
     * suits only methods that return an object.
     */
    private inline fun <reified T> service(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args)
        } as T

    @After
    fun resetRxJava2() = io.reactivex.plugins.RxJavaPlugins.reset()

    @Test
    fun applicationInstantiation_runsRxJava2OnRxJava3Schedulers() {
        Plugins.onApplicationInstantiation()

        // Each Single blocks for the thread its work ran on; one identical Thread object means
        // RxJava 2's single scheduler hands its work to RxJava 3's.
        val v3Thread = Single.fromCallable { Thread.currentThread() }.subscribeOn(Schedulers.single()).blockingGet()
        val v2Thread = io.reactivex.Single.fromCallable { Thread.currentThread() }
            .subscribeOn(io.reactivex.schedulers.Schedulers.single()).blockingGet()
        assertSame(v3Thread, v2Thread)
    }

    @Test
    fun noDrone_activatesAndDeactivatesFromPluginsSystem() {
        val asked = mutableListOf<Any?>()
        // Records the first argument of each isSdkSupportedByDevice call and answers true to every
        // call, so the plugin proceeds as on a supported device.
        val installService = service<AppInstallService> { name, args ->
            if (name == "isSdkSupportedByDevice") asked += args!![0]
            true
        }
        // Reports the app as in the background; every other call on this service returns null.
        val appService = service<AppService> { name, _ -> if (name == "getAppState") Observable.just(AppState.Background) else null }
        val application = RuntimeEnvironment.getApplication()
        val plugin = Plugins.system.first()
        assertSame(Ixteto15SystemPlugin, plugin)

        plugin.setContainer(application, koinApplication {
            modules(module {
                single { installService }
                single { appService }
                // The device and system services answer every call with null.
                single { service<DeviceService> { _, _ -> null } }
                single { service<SystemService> { _, _ -> null } }
            })
        })
        // Waits up to 10 seconds for activate to end, then fails unless it completed, whether it
        // erred or was still running.
        plugin.activate(application).test().awaitDone(10, TimeUnit.SECONDS).assertComplete()

        // Exactly one question was asked, and it named IXTETO_V1_5.
        assertEquals(listOf<Any?>(DroneSdk.IXTETO_V1_5), asked)
        assertTrue(IxtetoSDKManager.getInstance().isInited)
        plugin.deactivate(application).test().assertComplete()
    }
}
