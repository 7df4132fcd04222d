/*
 * Posts a chain of two persistent alerts that toggle video streaming. The critical degradation
 * alert's action dismisses that alert, turns streaming off and posts an info alert. The info
 * alert's action dismisses itself and turns streaming back on. Both services are fetched from the
 * Koin root scope on each call and each click.
 */
package com.selbenex.pilotkit.utils

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.storage.GlobalDefault
import org.koin.core.KoinComponent

object VideoDegradationAlerter {

    /**
     * Alerts are identified by fixed string ids, so each dismissal targets the alert posted here,
     * and a repeated post reuses the same id.
     */
    fun postVideoDegradationAlert(koinComponent: KoinComponent) {
        koinComponent.getKoin().rootScope.get<AlertService>().postAlert(
            id = "video_degradation_alert_id",
            type = Alert.Type.Persistent,
            message = R.string.alert_message_video_degradation,
            severity = Alert.Severity.Critical,
            action = Alert.Action(
                stringId = R.string.alert_message_video_degradation_action_disable_stream,
                copyOnTimeout = true,
                onClick = {
                    koinComponent.getKoin().rootScope.get<AlertService>().dismissAlert("video_degradation_alert_id")
                    koinComponent.getKoin().rootScope.get<GlobalDefault>().setStreamingEnabled(false)
                    postVideoStreamDisabledAlert(koinComponent)
                }
            )
        )
    }

    /**
     * Private, and reached only from the disable action above.
     */
    private fun postVideoStreamDisabledAlert(koinComponent: KoinComponent) {
        koinComponent.getKoin().rootScope.get<AlertService>().postAlert(
            id = "video_stream_disabled_alert_id",
            type = Alert.Type.Persistent,
            message = R.string.alert_message_video_degradation_stream_disabled,
            severity = Alert.Severity.Info,
            action = Alert.Action(
                stringId = R.string.alert_message_video_degradation_action_reenable_stream,
                copyOnTimeout = true,
                onClick = {
                    koinComponent.getKoin().rootScope.get<AlertService>().dismissAlert("video_stream_disabled_alert_id")
                    koinComponent.getKoin().rootScope.get<GlobalDefault>().setStreamingEnabled(true)
                }
            )
        )
    }
}
