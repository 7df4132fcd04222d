/*
 * Builds the radio tab of the settings screen. The tab supplies its settings fragment and a list
 * of radio link settings. Each setting reads from and writes to the `connected` stream of the
 * remote controller manager. Reads are switchMapped onto the latest controller, so values always
 * come from the current one. Writes take the first controller and turn its setter into a
 * Completable. Channel mode gates frequency and bandwidth: in auto mode their choice lists shrink
 * to the current value, and writes complete without calling the controller.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.toResource
import com.selbenex.dji5system.manager.type.Dji5RemoteControllerManager
import com.selbenex.dji5system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import dji.sdk.keyvalue.value.airlink.Bandwidth
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Tab host that registers under the id "radio" and can resolve Koin dependencies through
 * Dji5Component.
 */
internal class RadioSettingTabHost : AbstractSettingTabHost(),
    Dji5Component {

    /**
     * The cast to Scope? yields null when the holder has no scope, and in that case the fragment
     * comes from the root container. Either way the fragment receives this tab's priority as its
     * Koin parameter.
     */
    override fun createSettingFragment(): BaseSettingFragment {
        // Wrapped in a lambda so the parameter holder is only built when Koin actually creates the
        // fragment.
        val parameters = { parametersOf(priority) }
        // Resolve from the current drone scope, falling back to the root scope
        val scope = scopeHolder.scope.get() as Scope?
        return scope?.get(BaseSettingFragment::class, null, parameters)
            ?: getKoin().rootScope.get(BaseSettingFragment::class, null, parameters)
    }
    override val id: String = "radio"
    /**
     * Uses the ordinal of SettingTabPriority.Radio, so reordering that enum changes this tab's
     * priority value.
     */
    override val priority: Int = SettingTabPriority.Radio.ordinal
    override val name: LocalizedIconResource = LocalizedIconResource(
        R.drawable.ic_setting_radio,
        R.string.radio,
        true
    )

    /**
     * Because this is a getter, every read resolves the manager again and builds new setting
     * objects and new Observable chains. Two reads therefore never share instances.
     */
    @Suppress("RedundantLambdaArrow")
    override val initialSettings: List<Setting>
        get() {
            // Resolve from the current drone scope, falling back to the root scope
            val scope = scopeHolder.scope.get() as Scope?
            val dji5RemoteControllerManager: Dji5RemoteControllerManager =
                scope?.get(Dji5RemoteControllerManager::class, null, null)
                    ?: getKoin().rootScope.get(Dji5RemoteControllerManager::class, null, null)
            // Every read below uses switchMap on this stream, so a newly emitted controller
            // replaces the previous inner subscription. Every write uses take(1) instead, so the
            // setter runs once against the controller present at subscription and then completes,
            // rather than repeating for later controllers.
            val connected = dji5RemoteControllerManager.connected
            // Data rate and noise pass no setter, and their supported lists hold only the current
            // reading, so they only display values. Data rate is throttled to at most one emission
            // per 500 ms, keeping the latest value.
            return listOf(
                BaseSelectSetting(
                    host = this,
                    id = "frequency_band",
                    nameId = R.string.radio_frequency_band,
                    getResource = { toResource() },
                    getSupportedValues = connected.switchMap { it.supportedFrequencyBands },
                    getValue = connected.switchMap { it.frequencyBand },
                    { value -> connected.take(1).flatMapCompletable { it.setFrequencyBand(value) } }
                ),
                BaseActionSetting(
                    host = this,
                    id = "reset_channel",
                    nameId = R.string.radio_reset,
                    actionId = R.string.common_reset,
                    onTrigger = { connected.take(1).flatMapCompletable { it.resetChannel() } }
                ),
                BaseToggleSetting(
                    host = this,
                    id = "auto_select",
                    nameId = R.string.radio_auto_select,
                    getValue = connected.switchMap { it.channelMode }.map { it == ChannelSelectionMode.AUTO },
                    { value ->
                        connected.take(1).flatMapCompletable { if (value) it.setChannelMode(ChannelSelectionMode.AUTO) else it.setChannelMode(ChannelSelectionMode.MANUAL) }
                    }
                ),
                BaseSelectSetting(
                    host = this,
                    id = "frequency",
                    nameId = R.string.radio_frequency,
                    getResource = { FormattedResource(R.string.unit_megahertz, this) },
                    getSupportedValues = Observable.combineLatest(
                        connected.switchMap { it.channelMode },
                        connected.switchMap { it.frequency },
                        connected.switchMap { it.supportedFrequencies },
                        { auto, frequency, allValues -> if (auto == ChannelSelectionMode.AUTO) listOf(frequency) else allValues }
                    ),
                    getValue = connected.switchMap { it.frequency },
                    { value ->
                        connected.switchMap { it.channelMode }.take(1).flatMapCompletable { mode ->
                            when (mode) {
                                // In auto mode a frequency write completes at once without
                                // reaching the controller. The frequency choice list comes from
                                // combineLatest, so it emits nothing until mode, frequency and the
                                // supported list have each emitted once. For example, mode AUTO
                                // with current frequency 2450 gives the single choice [2450],
                                // whatever the supported list holds.
                                ChannelSelectionMode.AUTO -> Completable.complete()
                                else -> connected.take(1).flatMapCompletable { it.setFrequency(value) }
                            }
                        }
                    }
                ),
                BaseSelectSetting(
                    host = this,
                    id = "data_rate",
                    nameId = com.selbenex.dji5system.R.string.radio_data_rate,
                    getResource = { FormattedResource(R.string.unit_megabit_per_second, this) },
                    getSupportedValues = connected.switchMap { it.dataRate }.throttleLatest(500, TimeUnit.MILLISECONDS).map { listOf(it) },
                    getValue = connected.switchMap { it.dataRate }.throttleLatest(500, TimeUnit.MILLISECONDS)
                ),
                BaseSelectSetting(
                    host = this,
                    id = "noise",
                    nameId = com.selbenex.dji5system.R.string.radio_noise,
                    getResource = { FormattedResource(R.string.unit_decibel_milliwatt, this) },
                    getSupportedValues = connected.switchMap { it.noise }.map { listOf(it) },
                    getValue = connected.switchMap { it.noise }
                ),
                BaseSelectSetting(
                    host = this,
                    id = "downlink_bandwidth",
                    nameId = R.string.radio_downlink_bandwidth,
                    getResource = { toResource() },
                    getSupportedValues = Observable.combineLatest(
                        connected.switchMap { it.channelMode },
                        connected.switchMap { it.bandwidth },
                        { auto, bandwidth ->
                            if (auto == ChannelSelectionMode.MANUAL) listOf(
                                Bandwidth.BANDWIDTH_10MHZ,
                                Bandwidth.BANDWIDTH_20MHZ,
                                Bandwidth.BANDWIDTH_40MHZ
                            )
                            else listOf(bandwidth)
                        }
                    ),
                    getValue = connected.switchMap { it.bandwidth },
                    { value ->
                        connected.switchMap { it.channelMode }.take(1).flatMapCompletable { mode ->
                            when (mode) {
                                // Only MANUAL mode offers the fixed choices 10, 20 and 40 MHz,
                                // independent of what the controller reports; any other mode
                                // offers just the current bandwidth. The mode is read once with
                                // take(1) before deciding whether to call setBandwidth.
                                ChannelSelectionMode.AUTO -> Completable.complete()
                                else -> connected.take(1).flatMapCompletable { it.setBandwidth(value) }
                            }
                        }
                    }
                ),
            )
        }
}
