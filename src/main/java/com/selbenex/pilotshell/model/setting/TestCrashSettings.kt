/*
 * Builds a debug settings group whose actions either crash the app or block its main thread for a
 * set time. Each action returns a Completable that only schedules the work on a new MainScope and
 * then completes, so the caller sees success before the crash or freeze happens.
 */
package com.selbenex.pilotshell.model.setting

import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotshell.R
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

fun testCrashSettings(host: AppSettingTabHost) = BaseParentSetting(
    id = "crashes",
    nameId = R.string.debug_crashes,

    BaseActionSetting(
        host = host,
        id = "crash_me",
        nameId = R.string.debug_crash,
        actionId = R.string.debug_crash_action
    ) {
        // The exception is thrown inside the coroutine rather than the create block, so Rx never
        // receives it and the subscriber is not sent an error.
        Completable.create {
            MainScope().launch { throw IllegalStateException("intentional crash") }
            // This runs right after launch returns, while the launched block is still queued on
            // the main dispatcher.
            it.onComplete()
        }
    },

    BaseActionSetting(
        host = host,
        id = "anr_me_1",
        nameId = R.string.debug_anr,
        actionId = R.string.debug_anr_1,
    ) {
        Completable.create {
            // The entries below repeat this step with 2, 3, 5, 6 and 100 seconds of sleep.
            MainScope().launch { intentionalAnr(1.seconds) }
            it.onComplete()
        }
    },

    BaseActionSetting(
        host = host,
        id = "anr_me_2",
        nameId = R.string.debug_anr,
        actionId = R.string.debug_anr_2,
    ) {
        Completable.create {
            MainScope().launch { intentionalAnr(2.seconds) }
            it.onComplete()
        }
    },

    BaseActionSetting(
        host = host,
        id = "anr_me_3",
        nameId = R.string.debug_anr,
        actionId = R.string.debug_anr_3,
    ) {
        Completable.create {
            MainScope().launch { intentionalAnr(3.seconds) }
            it.onComplete()
        }
    },

    BaseActionSetting(
        host = host,
        id = "anr_me_5",
        nameId = R.string.debug_anr,
        actionId = R.string.debug_anr_5,
    ) {
        Completable.create {
            MainScope().launch { intentionalAnr(5.seconds) }
            it.onComplete()
        }
    },

    BaseActionSetting(
        host = host,
        id = "anr_me_6",
        nameId = R.string.debug_anr,
        actionId = R.string.debug_anr_6,
    ) {
        Completable.create {
            MainScope().launch { intentionalAnr(6.seconds) }
            it.onComplete()
        }
    },

    BaseActionSetting(
        host = host,
        id = "anr_me_100",
        nameId = R.string.debug_anr,
        actionId = R.string.debug_anr_100,
    ) {
        Completable.create {
            // Here inWholeMilliseconds yields 100000, so the main thread sleeps for 100000 ms.
            MainScope().launch { intentionalAnr(100.seconds) }
            it.onComplete()
        }
    },
)

// Blocks the calling (main) thread to provoke an ANR.
private fun intentionalAnr(duration: Duration) = Thread.sleep(duration.inWholeMilliseconds)
