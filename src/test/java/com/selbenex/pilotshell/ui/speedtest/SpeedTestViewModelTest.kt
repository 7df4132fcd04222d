/*
 * Builds a SpeedTestViewModel after setting PilotShellComponent's Koin application to a module
 * whose ViewSourceService is a dynamic proxy. The proxy records each setStreamingEnabled argument
 * in streaming. A fake IntentLauncher either records the intent it is asked to start or throws,
 * and it keeps the result listeners that are added to it. The tests check the order of the
 * streaming toggles and the host of the opened page. They also check that no listener is left once
 * a result arrives or opening fails.
 */
package com.selbenex.pilotshell.ui.speedtest

import android.app.Application
import android.content.Intent
import com.selbenex.pilotkit.model.ui.ResultListener
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.ui.IntentLauncher
import com.selbenex.pilotshell.common.PilotShellComponent
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The network speed test job: outgoing video is paused while the speed test page is open and
 * resumed when it returns, or at once when the page can't be opened.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeedTestViewModelTest {

    /**
     * Each setStreamingEnabled argument in call order: [false, true] means paused, then resumed.
     */
    private val streaming = mutableListOf<Boolean>()

    /**
     * With fails set, startForResult throws, which drives the path where the page can't be opened.
     */
    private class Launcher(val fails: Boolean) : IntentLauncher {
        // Kept so the test can deliver a result by hand and check that the listener was removed.
        val listeners = mutableListOf<ResultListener>()
        var started: Intent? = null
        override fun startForResult(intent: Intent) {
            if (fails) throw IllegalStateException("no browser")
            started = intent
        }
        override fun addResultListener(listener: ResultListener) { listeners += listener }
        override fun removeResultListener(listener: ResultListener) { listeners -= listener }
    }

    private fun viewModel(): SpeedTestViewModel {
        // Every method of the proxy answers null, so its only effect is the recording of
        // setStreamingEnabled arguments.
        val viewSource = Proxy.newProxyInstance(
            ViewSourceService::class.java.classLoader, arrayOf(ViewSourceService::class.java)
        ) { _, method, args ->
            if (method.name == "setStreamingEnabled") streaming += args[0] as Boolean
            null
        } as ViewSourceService
        // Set before the view model is built, so lookups through this Koin application return the
        // proxy for ViewSourceService.
        PilotShellComponent.koinApplication = koinApplication { modules(module { single { viewSource } }) }
        return SpeedTestViewModel()
    }

    @Test
    fun streamingPausesWhileThePageIsOpen() {
        val viewModel = viewModel()
        val launcher = Launcher(fails = false)
        viewModel.launchSpeedTest(launcher)
        assertEquals(listOf(false), streaming)
        assertEquals("speed.cloudflare.com", launcher.started!!.data!!.host)

        // The list is copied first, because a listener that removes itself during onResult would
        // otherwise change the list while it is being iterated.
        launcher.listeners.toList().forEach { it.onResult(null) }
        assertEquals(listOf(false, true), streaming)
        assertTrue(launcher.listeners.isEmpty())
    }

    @Test
    fun streamingResumesWhenThePageCannotOpen() {
        val launcher = Launcher(fails = true)
        viewModel().launchSpeedTest(launcher)
        // Opening threw, so streaming is resumed at once without any result, and the listener is
        // already gone.
        assertEquals(listOf(false, true), streaming)
        assertTrue(launcher.listeners.isEmpty())
    }
}
