/*
 * Builds BaseAppService with proxy AuthService and HubService objects. Their Observable methods
 * never emit and their other methods return null. setMediaGraph must fail while no media plugin is
 * set, and appGraph must stay Main. After setMediaPlugin, the same call must succeed and switch
 * appGraph to Media with the plugin's graphId.
 */
package com.selbenex.pilotcore.service.app

import com.selbenex.pilotkit.model.app.AppGraph
import com.selbenex.pilotkit.model.plugin.MediaPlugin
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The media graph needs a media plugin: without one setMediaGraph fails and the graph stays Main.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BaseAppServiceTest {

    /** A service whose streams never emit. */
    private inline fun <reified T> silent(): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java)
    ) { _, method, _ -> if (method.returnType == Observable::class.java) Observable.never<Any>() else null } as T

    /**
     * Both dependencies come from silent, so none of their streams ever emits during the test.
     */
    private val service = BaseAppService(RuntimeEnvironment.getApplication(), silent<AuthService>(), silent<HubService>())

    @Test
    fun mediaGraphNeedsAMediaPlugin() {
        // The call fails with IllegalStateException, and the failure must leave the graph
        // unchanged.
        service.setMediaGraph().test().assertError(IllegalStateException::class.java)
        assertEquals(AppGraph.Main, service.appGraph.value)

        // andThen subscribes to setMediaGraph only after setting the plugin completes.
        service.setMediaPlugin(object : MediaPlugin {
            override fun setContainer(container: KoinApplication) = Unit
            override val graphId = 7
        }).andThen(service.setMediaGraph()).test().assertComplete()
        // The plugin's graphId of 7 comes back unchanged inside AppGraph.Media.
        assertEquals(AppGraph.Media(7), service.appGraph.value)
    }
}
