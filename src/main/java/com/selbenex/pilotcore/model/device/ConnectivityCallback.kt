/*
 * Tracks the device's active network and its Wi-Fi radio details and publishes them as two RxJava
 * streams. As a ConnectivityManager network callback, it re-reads the active network's
 * capabilities on every onAvailable and onLost and pushes connection state, name, type and Wi-Fi
 * frequencies into BehaviorRelays. onCapabilitiesChanged and a separately registered RSSI
 * broadcast receiver each feed their own signal-level relay. networkStatus and wifiStatus combine
 * the latest relay values, so subscribers get a value at once from the relay defaults and a new
 * one on each accept.
 */
package com.selbenex.pilotcore.model.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.device.NetworkStatus
import com.selbenex.pilotkit.model.device.WifiStatus
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.radio.WifiFrequency
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable

class ConnectivityCallback(
    private val connectivityManager: ConnectivityManager,
    context: Context
): ConnectivityManager.NetworkCallback() {
    /**
     * Either service may be null; every use goes through a safe call, so a missing service yields
     * empty names and frequencies instead of a crash.
     */
    private val telephonyManager: TelephonyManager? = ContextCompat.getSystemService(context, TelephonyManager::class.java)
    private val wifiManager: WifiManager? = ContextCompat.getSystemService(context, WifiManager::class.java)

    /**
     * Every relay starts with a default, so the combineLatest streams below emit straight away
     * with disconnected, unnamed, Unknown values.
     */
    private val isConnected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val name: BehaviorRelay<Optional<String>> = BehaviorRelay.createDefault(Optional())
    private val type: BehaviorRelay<NetworkStatus.Type> = BehaviorRelay.createDefault(NetworkStatus.Type.Unknown)
    private val wifiFrequencyPrimary: BehaviorRelay<Optional<WifiFrequency>> = BehaviorRelay.createDefault(Optional())
    private val wifiFrequencySecondary: BehaviorRelay<Optional<WifiFrequency>> = BehaviorRelay.createDefault(Optional())
    /**
     * Two signal-level sources are kept apart so wifiStatus can prefer the network-callback value
     * and fall back to the broadcast value.
     */
    private val wifiSignalLevelNetworkCb: BehaviorRelay<Optional<Signal.Level>> = BehaviorRelay.createDefault(Optional())
    private val wifiSignalLevelBroadcastCb: BehaviorRelay<Optional<Signal.Level>> = BehaviorRelay.createDefault(Optional())

    val networkStatus: Observable<NetworkStatus> = Observable.combineLatest(
        isConnected,
        name,
        type
    ) { isConnected, name, type ->
        NetworkStatus(
            isConnected,
            name.value,
            type
        )
    }
    /**
     * The inner combineLatest takes the network-callback level when present and otherwise the
     * broadcast level, e.g. empty and a broadcast value gives the broadcast value.
     */
    val wifiStatus: Observable<WifiStatus> = Observable.combineLatest(
        wifiFrequencyPrimary,
        wifiFrequencySecondary,
        Observable.combineLatest(
            wifiSignalLevelNetworkCb,
            wifiSignalLevelBroadcastCb
        ) { cb, broadcastCb ->
            Optional(cb.value ?: broadcastCb.value)
        }
    ) { primaryFrequency, secondaryFrequency, signalLevel ->
        WifiStatus(
            primaryFrequency.value,
            secondaryFrequency.value,
            signalLevel.value
        )
    }

    private val rssiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            when (intent.action) {
                WifiManager.RSSI_CHANGED_ACTION -> {
                    // Int.MIN_VALUE marks a missing extra; the code then reads RSSI from
                    // connectionInfo, and if wifiManager is null the bare return leaves onReceive
                    // without emitting.
                    val rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Int.MIN_VALUE).let { rssi ->
                        if (rssi != Int.MIN_VALUE) return@let rssi
                        val info = wifiManager?.connectionInfo ?: return
                        info.rssi
                    }
                    // calculateSignalLevel returns 0 to count minus 1, so indexing
                    // Signal.Level.entries stays in range; with 5 entries the level is 0 to 4.
                    val level = WifiManager.calculateSignalLevel(rssi, Signal.Level.entries.size)
                    wifiSignalLevelBroadcastCb.accept(Optional(Signal.Level.entries[level]))
                }
            }
        }
    }

    /**
     * The network argument is ignored in both callbacks; state is always rebuilt from the current
     * active network, so losing a non-default network just refreshes to the current one.
     */
    override fun onAvailable(network: Network) = setNetwork()

    override fun onLost(network: Network) = setNetwork()

    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        // transportInfo is only read on Q and later; on older versions or non-Wi-Fi transports
        // nothing is emitted, so the broadcast level is what wifiStatus shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            (caps.transportInfo as? WifiInfo)?.let { info ->
                val level = WifiManager.calculateSignalLevel(info.rssi, Signal.Level.entries.size)
                wifiSignalLevelNetworkCb.accept(Optional(Signal.Level.entries[level]))
            }
        } else Unit
    }

    /**
     * RSSI broadcasts only reach this object between this call and unregisterReceiver, which must
     * use a context that registered it.
     */
    fun registerReceiver(context: Context) {
        context.registerReceiver(rssiReceiver, IntentFilter(WifiManager.RSSI_CHANGED_ACTION))
    }

    fun unregisterReceiver(context: Context) = context.unregisterReceiver(rssiReceiver)

    /**
     * The SSID from WifiInfo is normally wrapped in double quotes, which trim removes; null or
     * UNKNOWN_SSID becomes an empty Optional.
     */
    private fun getWifiSsid(): Optional<String> = Optional((wifiManager?.connectionInfo?.ssid).let { ssid ->
        if (ssid == null || ssid == WifiManager.UNKNOWN_SSID) null else ssid.trim('"')
    })

    private fun setNetwork() {
        connectivityManager.activeNetwork.let { activeNetwork ->
            connectivityManager.getNetworkCapabilities(activeNetwork).also { caps ->
                setNetwork(caps)
            }
        }
    }

    private fun setNetwork(capabilities: NetworkCapabilities?) {
        // Null capabilities reset connection, name, frequencies and type; the signal-level relays
        // keep their last values.
        if (capabilities == null) {
            isConnected.accept(false)
            name.accept(Optional())
            wifiFrequencyPrimary.accept(Optional())
            wifiFrequencySecondary.accept(Optional())
            type.accept(NetworkStatus.Type.Unknown)
        } else when {
            // Ethernet also takes this branch, so it is reported as type Wifi with whatever SSID
            // and frequencies WifiManager returns.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                isConnected.accept(true)
                name.accept(getWifiSsid())
                // When connected, BSSID should be the currently connected BSSID
                val bssid: String? = wifiManager?.connectionInfo?.bssid
                val connFreq: Int? = wifiManager?.connectionInfo?.frequency
                // The scan result for the current access point is found by case-insensitive BSSID
                // match; stale or empty scan results give no match.
                val scanResult: ScanResult? = wifiManager?.scanResults?.find { scanResult ->
                    scanResult.BSSID.equals(bssid, ignoreCase = true)
                }
                // Without a matching scan result both frequencies are cleared, but the type below
                // is still set to Wifi.
                if (bssid.isNullOrEmpty() || scanResult == null) {
                    DsLog.e("Did not find scan result for current Wi-Fi BSSID=$bssid")
                    wifiFrequencyPrimary.accept(Optional())
                    wifiFrequencySecondary.accept(Optional())
                } else {
                    // Maps the channel-width constant to MHz; 80+80 counts as 80 per segment, the
                    // literal 5 is mapped to 320, and unknown widths fall back to 20.
                    val bandwidthMhz: Int = when (scanResult.channelWidth) {
                        ScanResult.CHANNEL_WIDTH_20MHZ -> 20
                        ScanResult.CHANNEL_WIDTH_40MHZ -> 40
                        ScanResult.CHANNEL_WIDTH_80MHZ -> 80
                        ScanResult.CHANNEL_WIDTH_160MHZ -> 160
                        ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ -> 80
                        @Suppress("MagicNumber") 5 /* ScanResult.CHANNEL_WIDTH_320MHZ */ -> 320
                        else -> 20  // fallback
                    }
                    // A positive centerFreq0 is used directly; otherwise the center is derived
                    // from the connection frequency, e.g. 5180 with 80 MHz gives 5180 - 10 + 40 =
                    // 5210.
                    val centerFreq: Int? = scanResult.centerFreq0.let { centerFreq ->
                        if (centerFreq > 0) centerFreq
                        else if (connFreq != null) (connFreq - 10 + bandwidthMhz/2)
                        else null
                    }
                    // Primary frequency: centerFreq0, or derived from the connection frequency
                    wifiFrequencyPrimary.accept(Optional(
                        centerFreq?.let { freq -> WifiFrequency(freq, bandwidthMhz) }
                    ))
                    // Secondary frequency (only set for 80+80)
                    wifiFrequencySecondary.accept(Optional(
                        if (scanResult.channelWidth != ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ ||
                            scanResult.centerFreq1 <= 0) null
                        else WifiFrequency(scanResult.centerFreq1, bandwidthMhz)
                    ))
                }
                type.accept(NetworkStatus.Type.Wifi)
            }
            // If no handled transport matches, nothing is accepted and all relays keep their
            // previous values.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                isConnected.accept(true)
                wifiFrequencyPrimary.accept(Optional())
                wifiFrequencySecondary.accept(Optional())
                // A null or blank SIM operator name becomes an empty Optional.
                name.accept(Optional(telephonyManager?.simOperatorName?.takeUnless { it.isNullOrBlank() }))
                type.accept(NetworkStatus.Type.Cellular)
            }
        }
    }
}
