/*
 * Exposes the radio's channel number as a selectable setting whose form depends on the channel
 * mode. Construction subscribes to mode changes and starts a poll, which loads the supported
 * numbers before reading the current number. Each accepted change of mode or number asks the
 * aircraft system to reemit its settings, so the setting tree is rebuilt with the new node.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.radio.ChannelMode
import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.dji4system.model.setting.PollingSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class ChannelNumberSetting(private val radio: DpsRadio) : AbstractSelectSetting<Int>("channel_number_manual", LocalizedResource(R.string.radio_channel_number)),
	DpsComponent,
	PollingSetting {

	/**
	 * Holds the mode subscription, every apply call and both poll requests.
	 */
	private val rxDisposable = CompositeDisposable()
	/**
	 * Hold the latest poll requests, so a finished poll's subscriptions do not pile up.
	 */
	private val supportedNumbersDisposable = SerialDisposable().also { rxDisposable += it }
	private val channelNumberDisposable = SerialDisposable().also { rxDisposable += it }
	/**
	 * Null until the radio first emits a mode, and while null toSettingNode returns no node.
	 */
	private var channelMode: ChannelMode? = null

	init {
		rxDisposable += radio.channelMode.subscribe { update(it) }

		poll()
	}

	override fun apply(value: Int) {
		// update runs only after the radio accepts the number, so the shown value changes without
		// waiting for another poll.
		rxDisposable += radio.setChannelNumber(value)
			.execute { update(value) }
	}

	override fun poll() {
		// A poll that arrives while a read is still pending is dropped, not queued.
		if (supportedNumbersDisposable.get()?.isDisposed == false || channelNumberDisposable.get()?.isDisposed == false) return

		supportedNumbersDisposable.set(radio.supportedChannelNumbers
			.execute({ }) {
				options = it.toTypedArray()
				// The number is read only after options are filled, so update(Int) keeps the full
				// list rather than a one-item list.
				channelNumberDisposable.set(radio.channelNumber
					.execute({ }) { update(it) })
			})
	}

	override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
		return when (channelMode) {
			// Auto mode builds its node from the current number alone, not from the option list.
			ChannelMode.Auto -> ChannelNumberSelectSettingNode(isSelected, parent, current)
			ChannelMode.Manual -> super.toSettingNode(isSelected, parent)
			else -> null
		}
	}

	override fun getResource(value: Int) = StringResource(value)

	private fun update(value: ChannelMode) {
		// Skipping a repeated mode avoids reemitting every setting when nothing changed.
		if (channelMode == value) return

		channelMode = value
		// Resolve the aircraft system from the current scope, falling back to the root scope.
		val scope = scopeHolder.scope.get()
		val system = scope?.get<DpsAircraftSystem>() ?: getKoin().rootScope.get<DpsAircraftSystem>()
		system.reemitSettings()
	}

	private fun update(value: Int) {
		// When current is null, any value is accepted, including the first one.
		if (current != null && current == value) return

		current = value
		// Example: with no options loaded and value 6, options becomes [6], so the list always
		// holds the current number.
		if (options.isNullOrEmpty()) options = arrayOf(value)

		// Resolve the aircraft system from the current scope, falling back to the root scope.
		val scope = scopeHolder.scope.get()
		val system = scope?.get<DpsAircraftSystem>() ?: getKoin().rootScope.get<DpsAircraftSystem>()
		system.reemitSettings()
	}
}
