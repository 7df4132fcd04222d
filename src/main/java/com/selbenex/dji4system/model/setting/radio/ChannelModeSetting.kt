/*
 * Keeps the radio channel mode in sync with the settings list. It subscribes to the radio's
 * channel mode stream on construction, caches the latest value and asks DpsAircraftSystem to
 * re-emit settings whenever the value changes. toSettingNode turns the cached mode into a toggle
 * node whose callback sends the new mode to the radio. destroy must be called to end the
 * subscription and any pending set requests.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.radio.ChannelMode
import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.scope.Scope

class ChannelModeSetting(
    private val radio: DpsRadio,
) : DpsComponent, Setting { // CHECKME: ParentSettingNodeと一体化した情報になりつつあるが、いいのか
    /**
     * Null until the first emission, and toSettingNode returns null during that time.
     */
    private var channelMode: ChannelMode? = null
    /**
     * Declared after channelMode, so the field is already initialised if the subscription calls
     * update at once.
     */
    private val rxDisposable = CompositeDisposable(
        radio.channelMode.subscribe(::update)
    )
    override fun destroy() {
        rxDisposable.dispose()
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
        val mode = channelMode ?: return null
        return ChannelModeSettingNode(
            isSelected = isSelected,
            isEnabled = mode == ChannelMode.Auto,
            onApply = ::apply,
        )
    }

    private fun apply(mode: ChannelMode) {
        // 失敗時は現在の設定を再通知する
        rxDisposable += radio.setChannelMode(mode).execute({
            val scope: Scope? = scopeHolder.scope.get()
            val aircraftSystem = scope?.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
                ?: getKoin().rootScope.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
            aircraftSystem.reemitSettings()
        })
    }

    private fun update(value: ChannelMode) {
        // A repeated value is skipped, so it triggers no re-emission.
        if (channelMode == value) return

        channelMode = value
        // The aircraft system is looked up in the current scope first and in the root scope if
        // there is none.
        val scope: Scope? = scopeHolder.scope.get()
        val aircraftSystem = scope?.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
            ?: getKoin().rootScope.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
        aircraftSystem.reemitSettings()
    }
}
