/*
 * Exposes the radio's frequency band as a select setting, filled by poll() at construction. poll()
 * loads the supported bands into options and only then reads the current band, passing it to
 * update(). update() ignores unchanged values and falls back to a one-item option list when the
 * radio reported none. It then asks the DpsAircraftSystem to reemit settings so the list is
 * rebuilt.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.dji4system.model.radio.FrequencyBand
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.dji4system.model.setting.PollingSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class FrequencyBandSetting(private val radio: DpsRadio) : AbstractSelectSetting<FrequencyBand>(
    id = "frequency_band",
    name = LocalizedResource(R.string.radio_frequency_band)
), DpsComponent, PollingSetting {

    init {
        poll()
    }

    override fun apply(value: FrequencyBand) {
        // The local value is set from the applied band once the radio call completes, rather than
        // by reading the band back from the radio.
        radio.setFrequencyBand(value).execute {
            update(value)
        }
    }

    override fun poll() {
        radio.supportedFrequencyBands.execute({ }) { values ->
            options = values.toTypedArray()

            radio.frequencyBand.execute({ }, ::update)
        }
    }

    /**
     * Internal, so other code in this module can push a band it read elsewhere through the same
     * change check and reemit.
     */
    internal fun update(frequencyBand: FrequencyBand) {
        if (current == frequencyBand) return

        current = frequencyBand

        if (options.isNullOrEmpty()) options = arrayOf(frequencyBand)

        // Resolve from the current drone scope, falling back to the root scope
        (scopeHolder.scope.get()?.get<DpsAircraftSystem>()
            ?: getKoin().rootScope.get<DpsAircraftSystem>()).reemitSettings()
    }

    override fun getResource(value: FrequencyBand): Resource = when (value) {
        FrequencyBand.TwoFour -> LocalizedResource(R.string.radio_frequency_band_two_four)
        FrequencyBand.FiveSeven -> LocalizedResource(R.string.radio_frequency_band_five_seven)
        FrequencyBand.FiveEight -> LocalizedResource(R.string.radio_frequency_band_five_eight)
        FrequencyBand.TwoFourAndFiveEight -> LocalizedResource(com.selbenex.dji4system.R.string.radio_frequency_band_two_four_five_eight)
    }
}
