/*
 * Converts SDK rate and bandwidth values back into DataRate. Every case maps, and each SDK UNKNOWN
 * becomes DataRate.Unknown instead of throwing.
 */
@file:JvmName("DataRateKt")

package com.selbenex.dji4system.model.radio

import dji.common.airlink.LightbridgeDataRate
import dji.common.airlink.OcuSyncBandwidth
import dji.common.airlink.WifiDataRate

fun LightbridgeDataRate.toDataRate(): DataRate =
        when (this) {
            // Lightbridge rates land on Bitrate values, so BitrateOne and BitrateTwo never come
            // from here.
            LightbridgeDataRate.BANDWIDTH_4_MBPS -> DataRate.BitrateFour
            LightbridgeDataRate.BANDWIDTH_6_MBPS -> DataRate.BitrateSix
            LightbridgeDataRate.BANDWIDTH_8_MBPS -> DataRate.BitrateEight
            LightbridgeDataRate.BANDWIDTH_10_MBPS -> DataRate.BitrateTen
            LightbridgeDataRate.UNKNOWN -> DataRate.Unknown
        }

fun OcuSyncBandwidth.toDataRate(): DataRate =
        when (this) {
            // OcuSync widths land on Bandwidth values, and 40 MHz reads back as BandwidthForty.
            OcuSyncBandwidth.Bandwidth10MHz -> DataRate.BandwidthTen
            OcuSyncBandwidth.Bandwidth20MHz -> DataRate.BandwidthTwenty
            OcuSyncBandwidth.Bandwidth40MHZ -> DataRate.BandwidthForty
            OcuSyncBandwidth.Unknown -> DataRate.Unknown
        }

fun WifiDataRate.toDataRate(): DataRate =
        when (this) {
            // WiFi shares BitrateFour with Lightbridge, so the value alone does not show which
            // link produced it.
            WifiDataRate.RATE_1_MBPS -> DataRate.BitrateOne
            WifiDataRate.RATE_2_MBPS -> DataRate.BitrateTwo
            WifiDataRate.RATE_4_MBPS -> DataRate.BitrateFour
            WifiDataRate.UNKNOWN -> DataRate.Unknown
        }
