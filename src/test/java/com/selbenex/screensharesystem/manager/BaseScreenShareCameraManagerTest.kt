/*
 * Builds a BaseScreenShareCameraManager over a proxy AlertService and a feed factory that counts
 * the feeds it makes and keeps the callback it was last given. Calls to both the alert service and
 * the feeds are logged in one list, calls, by method name with their arguments. The tests play
 * feed actions through that callback. On STOPPED, components become empty and destroy is called,
 * and the next connect makes a second feed. On CANCEL, exactly one alert is posted, and its action
 * connects again and dismisses that alert.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingAction
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingCallback
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeed
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeedFactory
import com.selbenex.pilotkit.service.alert.AlertService
import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The screen-share camera: one feed per connection, and the answers of the recording prompt.
 * Cancelling it drops the camera and leaves a persistent alert whose retry connects again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BaseScreenShareCameraManagerTest {

    /**
     * One log shared by the alert service proxy and every feed proxy.
     */
    private val calls = mutableListOf<Pair<String, Array<out Any?>>>()

    /** Records each call and answers with no value (a stream that never emits). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> recorder(type: Class<T>): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            calls += method.name to (args ?: emptyArray())
            // A boolean result must be a real false, since a proxy can't hand back null for a
            // primitive; other types get null.
            when (method.returnType) {
                Observable::class.java -> Observable.never<Any>()
                java.lang.Boolean.TYPE -> false
                else -> null
            }
        } as T

    /**
     * The callback passed to the feed made most recently; the tests call it to act as that feed.
     */
    private var callback: ScreenSharingCallback? = null
    private var feeds = 0

    private val manager = BaseScreenShareCameraManager(
        recorder(AlertService::class.java),
        ScreenSharingVideoFeedFactory {
            callback = it
            feeds++
            recorder(ScreenSharingVideoFeed::class.java)
        }
    )

    @Test
    fun connectCamera_createsOneFeedUntilDisconnected() {
        manager.connectCamera()
        manager.connectCamera()
        assertEquals(1, feeds)
        // The second connect reused the existing feed, so one component is kept.
        assertEquals(1, manager.components.size)

        callback!!.onAction(ScreenSharingAction.STOPPED)
        assertEquals(0, manager.components.size)
        // The stopped feed was destroyed; the log shows destroy called on a feed proxy.
        assertTrue(calls.any { it.first == "destroy" })

        manager.connectCamera()
        assertEquals(2, feeds)
    }

    @Test
    fun cancel_postsRetryAlertThatReconnects() {
        manager.connectCamera()
        callback!!.onAction(ScreenSharingAction.CANCEL)

        assertEquals(0, manager.components.size)
        // single fails unless postAlert was called exactly once; second holds its arguments by
        // position.
        val alert = calls.single { it.first == "postAlert" }.second
        // Index 1 holds the same string later passed to dismissAlert; indexes 2, 3 and 6 hold the
        // type, severity and action, so reordering postAlert's parameters moves them.
        assertEquals("screen_record_cancelled", alert[1])
        assertEquals(Alert.Type.Persistent, alert[2])
        assertEquals(Alert.Severity.Critical, alert[3])

        (alert[6] as Alert.Action).onClick()
        // The retry connected again: one component, made from a second feed.
        assertEquals(1, manager.components.size)
        assertEquals(2, feeds)
        // dismissAlert's first argument arrives as an array, and this alert's string must be its
        // only entry.
        val dismissed = calls.single { it.first == "dismissAlert" }.second[0] as Array<*>
        assertEquals(listOf("screen_record_cancelled"), dismissed.toList())
    }
}
