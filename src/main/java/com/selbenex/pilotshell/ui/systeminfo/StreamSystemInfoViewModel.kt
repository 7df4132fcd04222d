/*
 * Exposes stream, network and signal state for the stream system-info screen and lets it open the
 * magic video link, speed test or streaming toggle. Most properties pass through streams from
 * injected services. The private videoLink stream builds a shareable link from the active mission
 * or site and the logged-in pilot's web URL. showMvlDialog subscribes to it and either shows the
 * QR dialog or posts an alert. Those subscriptions live in rxDisposable until onCleared.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNull
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.hub.common.MagicVideoLinkClient
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.video.StreamDiagnosticsService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.mission.MagicVideoLinkQRDialog
import com.selbenex.pilotshell.ui.speedtest.SpeedTestDialog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.get

class StreamSystemInfoViewModel : ViewModel(), PilotShellComponent {

    val streamQuality = get<StreamDiagnosticsService>().streamQuality

    val networkStatus = get<DeviceService>().networkStatus

    val streamingEnabled = get<GlobalDefault>().streamingEnabled

    /**
     * Emits true while a site is active, and emits again only when that state flips.
     */
    val isDsrSiteActive = get<HubService>().activeSite
        .map { site -> site.hasValue() }
        .distinctUntilChanged()

    /**
     * The level is wrapped in Optional, so a missing reading still emits a value.
     */
    val wifiSignalLevel = get<DeviceService>().wifiStatus
        .map { status -> Optional(status.wifiSignalLevel) }
        .distinctUntilChanged()

    val cellularSignalLevel = get<DeviceService>().cellularSignalLevel

    // Resolves the shareable video link of the active mission (or site) once the pilot is logged in
    private val videoLink = Observable.combineLatest(
        get<HubService>().activeMission.distinctUntilChanged(),
        get<HubService>().activeSite.distinctUntilChanged(),
        get<HubService>().dsrMissionId,
        get<AuthService>().pilotStatus
            .ofType(PilotStatus.LoggedIn::class.java)
    ) { (mission), (site), (dsr), pilotStatus ->
        val client: MagicVideoLinkClient? = (mission ?: site)
        // The mission id is used first, then the dsr mission id, then an empty id. For example,
        // with no mission, an active site and dsr "42", the link is requested from the site with
        // id "42".
        val clientId = mission?.id ?: dsr ?: ""
        val webUrl = pilotStatus.pilot.webUrl
        Triple(client, clientId, webUrl)
    }
        .take(1)
        .flatMapSingle { (videoLinkClient, videoLinkClientId, pilotWebUrl) ->
            videoLinkClient
                ?.getMagicVideoLink(videoLinkClientId)
                ?.map { videoLink -> Optional(pilotWebUrl.value + "/video/code/" + videoLink.id) }
                .orNull()
                .onErrorReturnItem(Optional())
        }

    private val rxDisposable = CompositeDisposable()

    fun showMvlDialog() {
        // Each call subscribes to the chain again, so a fresh link is resolved every time the
        // dialog is requested.
        rxDisposable += videoLink.execute { (value) ->
            when (value) {
                // An empty result means there is no link, so a persistent warning is posted
                // instead of opening the dialog.
                null -> get<AlertService>().postAlert(
                    R.string.alert_mvl_none,
                    "alert_mvl_none",
                    Alert.Type.Persistent,
                    Alert.Severity.Warning
                )
                else -> get<PilotUiService>().setDialog(
                    MagicVideoLinkQRDialog::class.java,
                    bundleOf("arg_magic_video_link" to value)
                )
            }
        }
    }

    fun showNetworkDiagnostics() {
        get<PilotUiService>().setDialog(SpeedTestDialog::class.java)
    }

    fun setStreamingEnabled(enabled: Boolean) {
        get<GlobalDefault>().setStreamingEnabled(enabled)
    }

    override fun onCleared() {
        // Drops any link lookups still pending, so no dialog or alert fires after the view model
        // is gone.
        rxDisposable.clear()
    }
}
