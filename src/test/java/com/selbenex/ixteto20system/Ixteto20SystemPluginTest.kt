/*
 * Runs the second system plugin's activate and deactivate with no drone attached, with services
 * replaced by reflection proxies in a Koin container. Afterwards it inspects the SDK singleton,
 * the country-code database and the broadcasts sent. Uncaught exceptions from every thread are
 * collected between the @Before and @After methods, so a background failure during start-up fails
 * the final check. The order is: container, then activate, then the checks, then deactivate.
 */
package com.selbenex.ixteto20system

import android.app.Application
import android.content.Context
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.module.countrycode.db.CountryCodeDbHelper
import com.selbenex.pilot.Plugins
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.service.app.AppInstallService
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Proxy
import java.util.concurrent.FutureTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * On a device that supports the SDK but with no drone attached, the plugin, second of
 * Plugins.system, starts the in-tree SDK, finds no drone, stops the vendor's own app once the app
 * comes to the foreground, and deactivates.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Ixteto20SystemPluginTest {

    /**
     * Builds a dynamic proxy of interface T whose methods all return answer(method name), with
     * arguments ignored.
     */
    private inline fun <reified T> service(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    /**
     * Filled from whichever thread crashed, hence the lock on each add.
     */
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun catchCrashes() = Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }

    /**
     * Cleared so the handler does not outlive this test in the shared JVM.
     */
    @After
    fun releaseCrashes() = Thread.setDefaultUncaughtExceptionHandler(null)

    @Test
    fun noDrone_activatesAndDeactivatesFromPluginsSystem() {
        val asked = mutableListOf<Any?>()
        // Written out instead of through service(), because it needs the call's arguments to
        // record which SDK was asked about.
        val installService = Proxy.newProxyInstance(
            AppInstallService::class.java.classLoader, arrayOf(AppInstallService::class.java)
        ) { _, method, args ->
            if (method.name == "isSdkSupportedByDevice") asked += args!![0]
            // Answers true to each call, so the device reports support for any SDK asked about.
            true
        } as AppInstallService
        // Emits Foreground once, so the plugin sees the app in the foreground from the start.
        val appService = service<AppService> { if (it == "getAppState") Observable.just(AppState.Foreground) else null }
        val systemService = service<SystemService> { null }
        val application = RuntimeEnvironment.getApplication()
        val plugin = Plugins.system[1]
        // Same instance, so the plugin object sits at index 1 of the list.
        assertSame(Ixteto20SystemPlugin, plugin)

        // Set before activate; the container holds only these four singles.
        plugin.setContainer(application, koinApplication {
            modules(module {
                single { installService }
                single { appService }
                single { systemService }
                single<Context> { application }
            })
        })
        // assertComplete runs right after subscribing without waiting, so activation must finish
        // by then.
        plugin.activate(application).test().assertComplete()

        // Exactly one question, with this SDK.
        assertEquals(listOf<Any?>(DroneSdk.IXTETO_V2_0), asked)
        assertSame(application, SDKManager.get().sContext)
        assertFalse(SDKManager.get().getDeviceManager().isConnected())
        // the SDK opens its country code store in the background, without bringing the app down
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 s until the database opens. After the deadline, the
        // failure surfaces from rows.get below.
        while (runCatching { CountryCodeDbHelper.getDatabase() }.isFailure && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        // FutureTask runs the query on its own thread, and get rethrows any failure as an
        // ExecutionException.
        val rows = FutureTask { CountryCodeDbHelper.getDatabase().getCountryCodeDao().queryAll() }
        Thread(rows).start()
        assertTrue(rows.get().isEmpty())
        assertEquals(listOf<Throwable>(), crashes)
        // Of all the broadcasts sent, only those aimed at this package are kept, and they must be
        // exactly one, with this action.
        assertEquals(
            listOf("com.ixteto.enterprise.action.KILL_SELF"),
            shadowOf(application).broadcastIntents.filter { it.`package` == "com.ixteto.enterprise" }.map { it.action }
        )
        // Like activate, it must complete without waiting.
        plugin.deactivate(application).test().assertComplete()
    }
}
