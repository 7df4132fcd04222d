/*
 * Radio-neutral frequency band with converters to the Lightbridge, OcuSync and WiFi SDK enums.
 * Support differs by link: OcuSync takes all four values, Lightbridge has no dual band, and WiFi
 * has no 5.7 GHz.
 */
package com.selbenex.dji4system.model.radio

import dji.common.airlink.LightbridgeFrequencyBand
import dji.common.airlink.OcuSyncFrequencyBand
import dji.common.airlink.WiFiFrequencyBand

enum class FrequencyBand {
    TwoFour, FiveSeven, FiveEight,
    TwoFourAndFiveEight;

    fun toLightBridgeFrequencyBand(): LightbridgeFrequencyBand =
            when (this) {
                TwoFour -> LightbridgeFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ
                FiveSeven -> LightbridgeFrequencyBand.FREQUENCY_BAND_5_DOT_7_GHZ
                FiveEight -> LightbridgeFrequencyBand.FREQUENCY_BAND_5_DOT_8_GHZ
                else -> LightbridgeFrequencyBand.UNKNOWN
            }

    fun toOcuSyncFrequencyBand(): OcuSyncFrequencyBand =
            when (this) {
                TwoFour -> OcuSyncFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ
                FiveSeven -> OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_7_GHZ
                FiveEight -> OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_8_GHZ
                // This is the only converter with no else branch, so adding an enum value causes a
                // compile error here until it is mapped.
                TwoFourAndFiveEight -> OcuSyncFrequencyBand.FREQUENCY_BAND_DUAL
            }

    fun toWiFiFrequencyBand(): WiFiFrequencyBand =
            when (this) {
                // TwoFour writes the 2.4-only WiFi value. FREQUENCY_BAND_2_DOT_4_GHZ also reads
                // back as TwoFour, but it is never written.
                TwoFour -> WiFiFrequencyBand.FREQUENCY_BAND_ONLY_2_DOT_4
                FiveEight -> WiFiFrequencyBand.FREQUENCY_BAND_5_GHZ
                TwoFourAndFiveEight -> WiFiFrequencyBand.FREQUENCY_BAND_DUAL
                else -> WiFiFrequencyBand.UNKNOWN
            }
}
