/*
 * One enum spans three SDK link types: the Bandwidth values are OcuSync channel widths, and the
 * Bitrate values are Lightbridge or WiFi rates. Each converter maps only the values its link
 * supports and sends the rest to that link's UNKNOWN.
 */
package com.selbenex.dji4system.model.radio

import dji.common.airlink.LightbridgeDataRate
import dji.common.airlink.OcuSyncBandwidth
import dji.common.airlink.WifiDataRate

enum class DataRate {
    BandwidthTen, BandwidthTwenty, BandwidthForty,
    BitrateOne, BitrateTwo, BitrateFour, BitrateSix, BitrateEight, BitrateTen,
    Unknown;

    fun toLightBridgeDataRate(): LightbridgeDataRate =
            when (this) {
                // Only Four through Ten exist on Lightbridge, so BitrateOne, BitrateTwo and all
                // Bandwidth values fall to UNKNOWN.
                BitrateFour -> LightbridgeDataRate.BANDWIDTH_4_MBPS
                BitrateSix -> LightbridgeDataRate.BANDWIDTH_6_MBPS
                BitrateEight -> LightbridgeDataRate.BANDWIDTH_8_MBPS
                BitrateTen -> LightbridgeDataRate.BANDWIDTH_10_MBPS
                else -> LightbridgeDataRate.UNKNOWN
            }

    fun toOcuSyncBandwidth(): OcuSyncBandwidth =
            when (this) {
                // Only 10 and 20 MHz are mapped here, so BandwidthForty goes to Unknown.
                BandwidthTen -> OcuSyncBandwidth.Bandwidth10MHz
                BandwidthTwenty -> OcuSyncBandwidth.Bandwidth20MHz
                else -> OcuSyncBandwidth.Unknown
            }

    fun toWiFiDataRate(): WifiDataRate =
            when (this) {
                BitrateOne -> WifiDataRate.RATE_1_MBPS
                BitrateTwo -> WifiDataRate.RATE_2_MBPS
                BitrateFour -> WifiDataRate.RATE_4_MBPS
                else -> WifiDataRate.UNKNOWN
            }

}
