/*
 * Converts SDK frequency-band values back into FrequencyBand. Unlike the rate converters, SDK
 * values with no FrequencyBand counterpart throw IllegalArgumentException, so callers reading a
 * band must handle that error. Every band that a link's converter maps to a real SDK value reads
 * back as the same FrequencyBand.
 */
@file:JvmName("FrequencyBandKt")

package com.selbenex.dji4system.model.radio

import dji.common.airlink.LightbridgeFrequencyBand
import dji.common.airlink.OcuSyncFrequencyBand
import dji.common.airlink.WiFiFrequencyBand

fun LightbridgeFrequencyBand.toFrequencyBand(): FrequencyBand =
        when (this) {
            LightbridgeFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ -> FrequencyBand.TwoFour
            LightbridgeFrequencyBand.FREQUENCY_BAND_5_DOT_7_GHZ -> FrequencyBand.FiveSeven
            LightbridgeFrequencyBand.FREQUENCY_BAND_5_DOT_8_GHZ -> FrequencyBand.FiveEight
            // This throws for Lightbridge UNKNOWN, which toLightBridgeFrequencyBand produces for
            // TwoFourAndFiveEight.
            LightbridgeFrequencyBand.UNKNOWN -> throw IllegalArgumentException("LightbridgeFrequencyBand.UNKNOWN")
        }

fun OcuSyncFrequencyBand.toFrequencyBand(): FrequencyBand =
        when (this) {
            OcuSyncFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ -> FrequencyBand.TwoFour
            OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_7_GHZ -> FrequencyBand.FiveSeven
            OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_8_GHZ -> FrequencyBand.FiveEight
            OcuSyncFrequencyBand.FREQUENCY_BAND_DUAL -> FrequencyBand.TwoFourAndFiveEight
            // The 840 MHz / 1.4 GHz band has no FrequencyBand value, so reading it throws.
            OcuSyncFrequencyBand.FREQUENCY_BAND_840M_1_DOT_4_GHZ -> throw IllegalArgumentException("OcuSyncFrequencyBand.FREQUENCY_BAND_840M_1_DOT_4_GHZ")
            OcuSyncFrequencyBand.UNKNOWN -> throw IllegalArgumentException("OcuSyncFrequencyBand.UNKNOWN")
        }

fun WiFiFrequencyBand.toFrequencyBand(): FrequencyBand =
        when (this) {
            WiFiFrequencyBand.FREQUENCY_BAND_ONLY_2_DOT_4 -> FrequencyBand.TwoFour
            // Both WiFi 2.4 GHz values collapse to TwoFour, and WiFi 5 GHz is treated as
            // FiveEight.
            WiFiFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ -> FrequencyBand.TwoFour
            WiFiFrequencyBand.FREQUENCY_BAND_5_GHZ -> FrequencyBand.FiveEight
            WiFiFrequencyBand.FREQUENCY_BAND_DUAL -> FrequencyBand.TwoFourAndFiveEight
            WiFiFrequencyBand.UNKNOWN -> throw IllegalArgumentException("WiFiFrequencyBand.UNKNOWN")
        }
