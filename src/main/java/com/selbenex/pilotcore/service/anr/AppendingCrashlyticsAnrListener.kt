/*
 * Acts as the watchdog's interceptor, ANR listener and recovery listener at once. Each event is
 * logged and sent to Crashlytics with its duration attached.
 */
package com.selbenex.pilotcore.service.anr

import com.selbenex.pilotkit.model.log.DsLog
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.crashlytics

class AppendingCrashlyticsAnrListener : AnrWatchDog.AnrListener,
    AnrWatchDog.AnrInterceptor,
    AnrWatchDog.RecoveryListener {

    override fun intercept(duration: Long): Long {
        DsLog.w(AnrWatchDog.anrMessage(duration), tag = AnrWatchDog.ANR_TAG)
        // For example, 3000 ms blocked gives a delay of 2000, so it returns 1000 and the watchdog
        // waits another pulse; at 5000 ms the delay is 0, which is returned and lets the watchdog
        // report.
        val delay = AnrWatchDog.DEFAULT_ANR_TIMEOUT - duration
        return if (delay > 0) MAIN_PULSE.toLong() else delay
    }

    override fun onAppNotResponding(error: DsAnrError) {
        DsLog.e(error.message, error, tag = AnrWatchDog.ANR_TAG)
        sendToFirebase(error, error.duration)
    }

    override fun onRecovery(error: DsAnrError) {
        DsLog.w(error.message, error, tag = AnrWatchDog.ANR_TAG)
        sendToFirebase(error, error.duration)
    }

    private fun sendToFirebase(error: Throwable, duration: Long) {
        // The duration key is set before `recordException`, so the recorded exception carries it.
        Firebase.crashlytics.setCustomKeys(
            CustomKeysAndValues.Builder()
                .putLong("duration", duration)
                .build()
        )
        Firebase.crashlytics.recordException(error)
    }

    companion object {
        const val MAIN_PULSE = 1000
    }
}
