/*
 * Opens an external speed test page through the activity's result launcher and pauses streaming
 * until that page returns. launchSpeedTest stores the launcher, registers this object as its
 * result listener, disables streaming and starts the intent. onResult re-enables streaming and
 * unregisters. If starting the intent throws, onResult is called at once so streaming is not left
 * disabled.
 */
package com.selbenex.pilotshell.ui.speedtest

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.model.ui.ResultListener
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.ui.IntentLauncher
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

class SpeedTestViewModel :
    ViewModel(),
    PilotShellComponent,
    ResultListener {
    /**
     * Set only in launchSpeedTest. If onResult runs first, reading it throws.
     */
    private lateinit var activity: IntentLauncher

    // Streaming is paused while the speed test page is open and resumed when it returns.
    fun launchSpeedTest(launcher: IntentLauncher) {
        // Stored before the launch so that onResult, including the failure path, can unregister
        // from the same launcher.
        this.activity = launcher
        launcher.addResultListener(listener = this)
        get<ViewSourceService>().setStreamingEnabled(enabled = false)
        runCatching {
            launcher.startForResult(
                CustomTabsIntent.Builder().build().intent.setData(Uri.parse("https://speed.cloudflare.com")),
            )
        }.onFailure { this.onResult(null) }
    }

    /**
     * The returned intent is ignored. Any return, or a null from a failed launch, ends the pause.
     */
    override fun onResult(intent: Intent?) {
        get<ViewSourceService>().setStreamingEnabled(enabled = true)
        activity.removeResultListener(listener = this)
    }
}
