/*
 * Sends two intents straight to a PushReceiver, one carrying a payload extra and one carrying a
 * token. It then reads the DsLog entries tagged BasePushService. Each entry is read as a triple of
 * level, tag and message.
 */
package com.selbenex.pilotcore.receiver

import android.content.Intent
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.log.LogLevel
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** Push intents reach the app's PushService: the payload is logged, a new token is taken without logging its value. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class PushReceiverTest {

    @Test
    fun messageAndTokenReachThePushService() {
        val context = RuntimeEnvironment.getApplication()
        val receiver = PushReceiver()

        // The single extra is what appears as the map {kind=alert} in the debug entry.
        receiver.onReceive(context, Intent().putExtra("kind", "alert"))
        receiver.onReceive(context, Intent().putExtra("token", "secret-token"))

        // Collecting for 200 ms gathers the entries left by both onReceive calls, and takeUntil
        // ends the stream so that toList can complete.
        val entries = DsLog.values.takeUntil(Observable.timer(200, TimeUnit.MILLISECONDS)) // the replayed entries
            .filter { it.second == "BasePushService" }.toList().blockingGet()
        assertTrue(entries.toString(), entries.any { it.first == LogLevel.Debug && it.third == "Payload: {kind=alert}" })
        assertTrue(entries.toString(), entries.any { it.first == LogLevel.Info && it.third == "Token received" })
        // Searches every entry from the service, not just the token entry, for the token value.
        assertTrue(entries.none { it.third.contains("secret-token") })
    }
}
