/*
 * Exposes the radio's downlink data rate as a select setting whose display follows the radio's
 * channel mode. A subscription started at construction sends channel-mode changes to
 * update(ChannelMode). poll() loads the supported rates into options, then reads the current rate
 * into update(DataRate). Both update paths ignore unchanged values and ask the DpsAircraftSystem
 * to reemit its settings, so toSettingNode runs again with the new state. All subscriptions are
 * collected in rxDisposable.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.radio.ChannelMode
import com.selbenex.dji4system.model.radio.DataRate
import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.dji4system.model.setting.PollingSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class DownlinkBandwidthSetting(private val radio: DpsRadio) : AbstractSelectSetting<DataRate>(
    id = "downlink_bandwidth_manual",
    name = LocalizedResource(R.string.radio_downlink_bandwidth)
), DpsComponent, PollingSetting {

    /**
     * Stays null until the first channel-mode emission, and while it is null toSettingNode returns
     * no node. It is declared before rxDisposable so that a synchronous emission during
     * subscription is not overwritten by this initializer.
     */
    private var channelMode: ChannelMode? = null

    private val rxDisposable = CompositeDisposable(
        radio.channelMode.subscribe { update(it) }
    )
    // Hold the latest poll requests, so a finished poll's subscriptions do not pile up.
    private val supportedRatesDisposable = SerialDisposable().also { rxDisposable += it }
    private val dataRateDisposable = SerialDisposable().also { rxDisposable += it }

    init {
        poll()
    }

    override fun apply(value: DataRate) {
        // The local value is set from the applied rate once the radio call completes. The call is
        // kept in rxDisposable with the other subscriptions.
        rxDisposable += radio.setDataRate(value).execute {
            update(value)
        }
    }

    override fun poll() {
        // A poll that arrives while a read is still pending is dropped, not queued.
        if (supportedRatesDisposable.get()?.isDisposed == false || dataRateDisposable.get()?.isDisposed == false) return

        // Options are assigned before the current rate is read, so update(DataRate) only
        // substitutes a one-item list when the radio reported no supported rates.
        supportedRatesDisposable.set(radio.supportedDataRates.execute({ }) { rates ->
            options = rates.toTypedArray()
            dataRateDisposable.set(radio.dataRate.execute({ }, ::update))
        })
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
        return when (channelMode) {
            // In Auto mode the rate is shown as a fixed entry, labelled Unknown if no rate has
            // been read yet. In Manual mode the superclass builds the selectable list.
            ChannelMode.Auto -> DownlinkBandwidthSelectSettingNode(
                isSelected,
                parent,
                getResource(current ?: DataRate.Unknown),
                current
            )
            ChannelMode.Manual -> super.toSettingNode(isSelected, parent)
            else /* null */ -> null
        }
    }

    private fun update(mode: ChannelMode) {
        if (channelMode == mode) return

        channelMode = mode

        // Resolve from the current drone scope, falling back to the root scope
        (scopeHolder.scope.get()?.get<DpsAircraftSystem>()
            ?: getKoin().rootScope.get<DpsAircraftSystem>()).reemitSettings()
    }

    private fun update(rate: DataRate) {
        if (current == rate) return

        current = rate

        // Keeps the current value selectable: if the supported list is empty and the read rate is
        // BitrateFour, options becomes [BitrateFour].
        if (options.isNullOrEmpty()) options = arrayOf(rate)

        // Resolve from the current drone scope, falling back to the root scope
        (scopeHolder.scope.get()?.get<DpsAircraftSystem>()
            ?: getKoin().rootScope.get<DpsAircraftSystem>()).reemitSettings()
    }

    override fun getResource(value: DataRate): Resource = when (value) {
        DataRate.BandwidthTen -> LocalizedResource(R.string.radio_downlink_bandwidth_ten)
        DataRate.BandwidthTwenty -> LocalizedResource(R.string.radio_downlink_bandwidth_twenty)
        DataRate.BandwidthForty -> LocalizedResource(R.string.radio_downlink_bandwidth_forty)
        DataRate.BitrateOne -> LocalizedResource(com.selbenex.dji4system.R.string.radio_downlink_bitrate_one)
        DataRate.BitrateTwo -> LocalizedResource(com.selbenex.dji4system.R.string.radio_downlink_bitrate_two)
        DataRate.BitrateFour -> LocalizedResource(com.selbenex.dji4system.R.string.radio_downlink_bitrate_four)
        DataRate.BitrateSix -> LocalizedResource(com.selbenex.dji4system.R.string.radio_downlink_bitrate_six)
        DataRate.BitrateEight -> LocalizedResource(com.selbenex.dji4system.R.string.radio_downlink_bitrate_eight)
        DataRate.BitrateTen -> LocalizedResource(com.selbenex.dji4system.R.string.radio_downlink_bitrate_ten)
        DataRate.Unknown -> LocalizedResource(R.string.common_unknown)
    }
}
