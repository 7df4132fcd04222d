/*
 * Builds the audio settings sections from two setting lists and two existence flags. It adds a
 * recorded-audio group and then a text-to-speech group, each only when its flag is true, so the
 * result holds zero, one or two groups in that fixed order.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotkit.model.setting.type.Setting
import io.reactivex.rxjava3.functions.Function4

internal object GenericAccessoryAudioSettingsCombiner : Function4<List<Setting>, List<Setting>, Boolean, Boolean, List<BaseParentSetting>> {
    override fun apply(
        savedAudioSettings: List<Setting>,
        ttsAudioSettings: List<Setting>,
        savedAudioExists: Boolean,
        ttsAudioExists: Boolean
    ): List<BaseParentSetting> = mutableListOf<BaseParentSetting>().apply {
        // When the flag is false the saved list is dropped, even if it is non-empty; when true, it
        // is spread into the vararg settings.
        if (savedAudioExists) {
            add(
                BaseParentSetting(
                    id = "saved_audio",
                    nameId = R.string.recorded_audio,
                    settings = *savedAudioSettings.toTypedArray()
                )
            )
        }
        if (ttsAudioExists) {
            add(
                BaseParentSetting(
                    id = "text_to_speech",
                    nameId = R.string.text_to_speech,
                    settings = *ttsAudioSettings.toTypedArray()
                )
            )
        }
    }
}
