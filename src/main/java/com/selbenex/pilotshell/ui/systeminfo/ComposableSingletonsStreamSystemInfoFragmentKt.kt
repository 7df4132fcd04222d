/*
 * Shows the stream system info bar either from live view model data or from fixed sample states.
 * The live variant subscribes to the view model's RxJava streams as Compose state and passes the
 * latest values and three view model callbacks to StreamSystemInfoBar. The other variants pass
 * hard-coded quality, network and signal values with callbacks that do nothing.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.device.NetworkStatus
import com.selbenex.pilotkit.model.video.QualityRationale
import com.selbenex.pilotkit.model.video.StreamQuality
import com.selbenex.pilotkit.ui.compose.DsTheme

/**
 * Each subscription starts at null, so the bar is not drawn until the streaming flag, quality,
 * network status and DSR site flag have all emitted. If any of them is still null, the code
 * returns early from the DsTheme content.
 */
internal val streamSystemInfoLive: @Composable (() -> Unit) = {
    val streamSystemInfoViewModel: StreamSystemInfoViewModel = viewModel()
    DsTheme {
        val isEnabled: Boolean = streamSystemInfoViewModel.streamingEnabled.subscribeAsState(null).value
            ?: return@DsTheme
        val quality: StreamQuality = streamSystemInfoViewModel.streamQuality.subscribeAsState(null).value
            ?: return@DsTheme
        val networkStatus: NetworkStatus =
            streamSystemInfoViewModel.networkStatus.subscribeAsState(null).value ?: return@DsTheme
        val isSiteActiveDSR: Boolean = streamSystemInfoViewModel.isDsrSiteActive.subscribeAsState(null).value
            ?: return@DsTheme
        // Signal levels are optional. The level is read from the emitted item's value and stays
        // null before the first emission, so the bar is still drawn without it.
        val effectiveWifiSignal: Signal.Level? =
            streamSystemInfoViewModel.wifiSignalLevel.subscribeAsState(null).value?.value
        val effectiveCellularSignal: Signal.Level? =
            streamSystemInfoViewModel.cellularSignalLevel.subscribeAsState(null).value?.value
        StreamSystemInfoBar(
            isEnabled,
            quality,
            networkStatus,
            effectiveWifiSignal,
            effectiveCellularSignal,
            isSiteActiveDSR,
            remember(streamSystemInfoViewModel) {
                // Remembering the method references keyed on the view model keeps the same
                // callback instances across recompositions. A different view model instance
                // produces new references.
                streamSystemInfoViewModel::setStreamingEnabled
            },
            remember(streamSystemInfoViewModel) {
                streamSystemInfoViewModel::showNetworkDiagnostics
            },
            remember(streamSystemInfoViewModel) {
                streamSystemInfoViewModel::showMvlDialog
            }
        )
    }
}

/**
 * Wifi network at level five with no cellular level, and medium quality caused by radio
 * interference.
 */
internal val streamSystemInfoMediumRadio: @Composable (() -> Unit) = {
    StreamSystemInfoBar(
        true,
        StreamQuality.Medium(QualityRationale.RadioInterference(emptyList())),
        NetworkStatus(true, "XfinityWifi", NetworkStatus.Type.Wifi),
        Signal.Level.Five,
        null,
        false,
        { it: Boolean -> },
        {  },
        {  }
    )
}

/**
 * Cellular counterpart: the wifi level is null, and medium quality comes from a poor network.
 */
internal val streamSystemInfoMediumPoor: @Composable (() -> Unit) = {
    StreamSystemInfoBar(
        true,
        StreamQuality.Medium(QualityRationale.PoorNetwork(emptyList())),
        NetworkStatus(true, "T-Mobile", NetworkStatus.Type.Cellular),
        null,
        Signal.Level.Five,
        false,
        { it: Boolean -> },
        {  },
        {  }
    )
}

/**
 * Same radio-interference case with a long network name and wifi level two.
 */
internal val streamSystemInfoMediumRadioTwo: @Composable (() -> Unit) = {
    StreamSystemInfoBar(
        true,
        StreamQuality.Medium(QualityRationale.RadioInterference(emptyList())),
        NetworkStatus(true, "WeAllEnjoyCoffeeFromTimeToTime", NetworkStatus.Type.Wifi),
        Signal.Level.Two,
        null,
        false,
        { it: Boolean -> },
        {  },
        {  }
    )
}

/**
 * Good quality with the DSR site flag set, which is true only in this sample.
 */
internal val streamSystemInfoGood: @Composable (() -> Unit) = {
    StreamSystemInfoBar(
        true,
        StreamQuality.Good,
        NetworkStatus(true, "WeAllEnjoyCoffeeFromTimeToTime", NetworkStatus.Type.Wifi),
        Signal.Level.One,
        null,
        true,
        { it: Boolean -> },
        {  },
        {  }
    )
}
