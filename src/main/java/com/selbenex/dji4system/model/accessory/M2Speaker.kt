/*
 * Exposes a DJI speaker as a pill button and a speaker settings tab on the aircraft system.
 * connect registers an SDK state callback, and every state update builds a new pill that is active
 * only while the speaker is playing. The update publishes that pill to the relay and adds it to
 * the aircraft system. The settings tab is added once, directly in connect, so it appears before
 * any pill does. disconnect clears the callback first, then removes both the pill and the tab.
 */
package com.selbenex.dji4system.model.accessory

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.accessory.type.M2Accessory
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.setting.accessory.SpeakerSettingTab
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.service.ui.UiService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.accessory.SettingsDefinitions
import dji.sdk.accessory.speaker.Speaker

class M2Speaker(private val speaker: Speaker) : DpsComponent, M2Accessory {


	override val id = "m2_speaker"
	override val name = LocalizedResource(R.string.speaker)
	override val pillButton = BehaviorRelay.create<PillButton>()


	override fun connect() {
		// The pill only exists after the first state update arrives. Each later update replaces it
		// with a fresh instance.
		speaker.setStateCallback {
			// Tapping the pill opens the speaker settings tab
			val button = SimplePillButton(
				LocalizedIconResource(
					R.drawable.ic_accessory_speaker,
					R.string.speaker,
					true
				),
				1,
				it.playingState == SettingsDefinitions.SpeakerPlayingState.PLAYING
			) {
				(scopeHolder.scope.get()?.get<UiService>()
					?: getKoin().rootScope.get<UiService>()).setSettingTab(SpeakerSettingTab)
			}
			// The relay keeps the latest button for late subscribers, and the aircraft system
			// receives the same instance under id.
			pillButton.accept(button)

			(scopeHolder.scope.get()?.get<DpsAircraftSystem>()
				?: getKoin().rootScope.get<DpsAircraftSystem>()).addPillButton(id, button)
		}

		(scopeHolder.scope.get()?.get<DpsAircraftSystem>()
			?: getKoin().rootScope.get<DpsAircraftSystem>()).addSettingTab(SpeakerSettingTab)
	}


	/**
	 * Undoes both registrations from connect, using the same id and the same tab object.
	 */
	override fun disconnect() {
		speaker.setStateCallback(null)
		(scopeHolder.scope.get()?.get<DpsAircraftSystem>()
			?: getKoin().rootScope.get<DpsAircraftSystem>()).removePillButton(id)
		(scopeHolder.scope.get()?.get<DpsAircraftSystem>()
			?: getKoin().rootScope.get<DpsAircraftSystem>()).removeSettingTab(SpeakerSettingTab)
	}
}
