/*
 * Renders the streaming status bar of the system info screen with Compose: a fragment hosts a
 * ComposeView that shows streamSystemInfoLive, and StreamSystemInfoBar draws one row from plain
 * values and callbacks. The row holds the stream quality reasons, the current network with a
 * signal icon, a network test button, a QR code share button and the streaming switch, separated
 * by dividers. All state arrives as parameters and every user action leaves through a callback, so
 * the bar keeps no state of its own.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.device.NetworkStatus
import com.selbenex.pilotkit.model.video.StreamQuality
import com.selbenex.pilotkit.ui.compose.DsDivider
import com.selbenex.pilotkit.ui.compose.systemInfoTextStyle
import com.selbenex.pilotshell.R

class StreamSystemInfoFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the view tree's lifecycle owner is destroyed, which ties
        // it to the fragment's view lifecycle rather than to the view being detached.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        setContent {
            streamSystemInfoLive()
        }
    }
}


/**
 * Indexed by Signal.Level ordinal below, so entry n is drawn for the level whose ordinal is n and
 * the order must follow the enum's declaration order.
 */
private val wifiIcons = listOf(
    R.drawable.ic_systems_info_network_wifi_0,
    R.drawable.ic_systems_info_network_wifi_1,
    R.drawable.ic_systems_info_network_wifi_2,
    R.drawable.ic_systems_info_network_wifi_3,
    R.drawable.ic_systems_info_network_wifi_4,
    R.drawable.ic_systems_info_network_wifi_5
)
/**
 * Uses the same ordinal indexing as wifiIcons, applied to the cellular signal level.
 */
private val cellularIcons = listOf(
    R.drawable.ic_systems_info_network_cellular_0,
    R.drawable.ic_systems_info_network_cellular_1,
    R.drawable.ic_systems_info_network_cellular_2,
    R.drawable.ic_systems_info_network_cellular_3,
    R.drawable.ic_systems_info_network_cellular_4,
    R.drawable.ic_systems_info_network_cellular_5
)

/**
 * Only the signal level that matches the network type is read; a null level draws the plain
 * fallback icon with no bars.
 */
@Composable
internal fun StreamSystemInfoBar(
    streamingEnabled: Boolean,
    streamQuality: StreamQuality,
    networkStatus: NetworkStatus,
    wifiSignalLevel: Signal.Level?,
    cellularSignalLevel: Signal.Level?,
    isDsrSiteActive: Boolean,
    onStreamingEnabledChanged: (Boolean) -> Unit,
    onNetworkTestClicked: () -> Unit,
    onQrCodeClicked: () -> Unit
) {
    // IntrinsicSize.Min makes the row as tall as its tallest child's minimum intrinsic height, so
    // the dividers and the fillMaxHeight cells stretch to that shared height and do not fill the
    // whole parent.
    Row(
        modifier = Modifier
            .background(colorResource(com.selbenex.pilotkit.R.color.chrome_gray_70))
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // Shared by the quality text and the network cell; the two button cells apply it after
        // clickable, which places the padding inside their tap area.
        val contentModifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)

        // The reasons are joined with the default ", " separator, so two reasons give "A, B"; an
        // empty rationale list leaves the text blank.
        Text(
            modifier = contentModifier.align(Alignment.CenterVertically),
            text = streamQuality.rationale.map { stringResource(it.stringResId) }.joinToString(),
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = systemInfoTextStyle
        )

        DsDivider()

        Row(
            modifier = contentModifier.fillMaxHeight(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon is skipped when the type is unknown or the network is disconnected; any
            // known type other than Wifi takes the cellular icon set.
            if (networkStatus.type != NetworkStatus.Type.Unknown && networkStatus.isConnected) {
                val icons =
                    if (networkStatus.type == NetworkStatus.Type.Wifi) {
                        NetworkIconSet(
                            icons = wifiIcons,
                            fallback = R.drawable.ic_systems_info_network_wifi,
                            signalLevel = wifiSignalLevel
                        )
                    } else {
                        NetworkIconSet(
                            icons = cellularIcons,
                            fallback = R.drawable.ic_systems_info_network_cellular,
                            signalLevel = cellularSignalLevel
                        )
                    }

                Image(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    painter = painterResource(
                        id = if (icons.signalLevel != null) {
                            // A level with ordinal 3, for example, picks the third-index icon of
                            // the chosen list; a null level takes the fallback drawable instead.
                            icons.icons[icons.signalLevel.ordinal]
                        } else icons.fallback
                    ),
                    contentDescription = stringResource(R.string.systems_info_device_network)
                )
            }

            // The name appears only when connected; otherwise, or when the name is null, the
            // offline string is shown. Connected with a null name therefore shows "offline"
            // left-aligned. Long names are ellipsized at 90 dp.
            Text(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically)
                    .widthIn(max = 90.dp),
                text = networkStatus.name?.takeIf { networkStatus.isConnected }
                    ?: stringResource(com.selbenex.pilotkit.R.string.common_offline),
                textAlign = if (networkStatus.isConnected) TextAlign.Left else TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = systemInfoTextStyle
            )
        }

        DsDivider()

        // Placing clickable before then(contentModifier) makes the whole padded cell, margins
        // included, respond to taps and show the ripple.
        Row(
            modifier = Modifier
                .clickable(onClick = onNetworkTestClicked)
                .fillMaxHeight()
                .then(contentModifier),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                modifier = Modifier.align(Alignment.CenterVertically),
                painter = painterResource(R.drawable.ic_network_test_link),
                contentDescription = stringResource(R.string.systems_info_stream_network_test)
            )

            Text(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(R.string.systems_info_stream_network_test),
                textAlign = TextAlign.Left,
                maxLines = 1,
                style = systemInfoTextStyle
            )
        }

        DsDivider()

        // Uses the same modifier order as the network test cell, and a tap calls onQrCodeClicked.
        Row(
            modifier = Modifier
                .clickable(onClick = onQrCodeClicked)
                .fillMaxHeight()
                .then(contentModifier),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                modifier = Modifier.align(Alignment.CenterVertically),
                painter = painterResource(R.drawable.ic_qr_code),
                contentDescription = stringResource(R.string.mission_magic_video_link_qr_title)
            )

            Text(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(com.selbenex.pilotkit.R.string.common_share),
                textAlign = TextAlign.Left,
                maxLines = 1,
                style = systemInfoTextStyle
            )
        }

        DsDivider()

        // Uses its own padding rather than contentModifier and centers its children vertically.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(R.string.systems_info_stream_toggle),
                textAlign = TextAlign.Start,
                maxLines = 1,
                style = systemInfoTextStyle
            )

            // With streaming on and a DSR site active, enabled is false. With streaming off and a
            // DSR site active, it stays true, so the user can still switch streaming on; after
            // that the switch locks. A locked checked switch uses the gray track rather than blue.
            Switch(
                modifier = Modifier.height(20.dp),
                checked = streamingEnabled,
                onCheckedChange = onStreamingEnabledChanged,
                // Streaming stays locked on while a DSR site is active
                enabled = !(streamingEnabled && isDsrSiteActive),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colorResource(com.selbenex.pilotkit.R.color.white),
                    checkedTrackColor = colorResource(com.selbenex.pilotkit.R.color.blue),
                    uncheckedThumbColor = colorResource(com.selbenex.pilotkit.R.color.white),
                    uncheckedTrackColor = colorResource(com.selbenex.pilotkit.R.color.gray_n85),
                    disabledCheckedThumbColor = colorResource(com.selbenex.pilotkit.R.color.white),
                    disabledCheckedTrackColor = colorResource(com.selbenex.pilotkit.R.color.gray_n85),
                    disabledUncheckedThumbColor = colorResource(com.selbenex.pilotkit.R.color.white),
                    disabledUncheckedTrackColor = colorResource(com.selbenex.pilotkit.R.color.gray_n85),
                )
            )
        }
    }
}
