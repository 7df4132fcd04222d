/*
 * Wraps a DJI beacon as a light accessory whose state is shown and toggled through a pill button.
 * connect reads the current enabled state from the SDK callback as an Rx Single that runs on the
 * IO scheduler and fails after 10 seconds. A successful read builds the pill through
 * setPillButton. Tapping the pill calls setEnabled, and when that completes the pill is rebuilt
 * with the new state. As a result, isEnabled, the pillButton relay and the aircraft system's pill
 * always reflect the last state the SDK confirmed. Read and tap subscriptions live in rxDisposable,
 * which disconnect clears before removing the pill.
 */
package com.selbenex.dji4system.model.accessory

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.accessory.type.M2Accessory
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.accessory.LightAccessory
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.accessory.beacon.Beacon
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class M2Beacon(internal val beacon: Beacon) : DpsComponent, LightAccessory, M2Accessory {


	override val id = ID
	override val name = LocalizedResource(R.string.beacon)
	override val isEnabled = BehaviorRelay.createDefault(false)
	override val pillButton = BehaviorRelay.create<PillButton>()


	override fun connect() {
		rxDisposable += Single.create<Boolean> {
			beacon.getEnabled(object : CommonCallbacks.CompletionCallbackWith<Boolean> {
				override fun onSuccess(state: Boolean?) {
					if (state == null) {
						// The SDK can report success with a null state, so that case becomes an
						// error and downstream only ever sees a real Boolean.
						it.onError(NullPointerException())
					} else {
						it.onSuccess(state)
					}
				}

				// A failed read or the timeout creates no pill at all.
				override fun onFailure(ex: DJIError?) {
					it.onError(DpsException("getEnabled", ex))
				}
			})
		}.subscribeOn(Threads.ioScheduler)
			.timeout(
				10, TimeUnit.SECONDS, Threads.defaultScheduler,
				Single.error(TimeoutException("getEnabled"))
			)
			.execute(onSuccess = this::setPillButton)
	}


	override fun disconnect() {
		// Cancels any toggle request started from the pill that is still pending, before the pill
		// is withdrawn from the aircraft system.
		rxDisposable.clear()
		(scopeHolder.scope.get()?.get<DpsAircraftSystem>()
			?: getKoin().rootScope.get<DpsAircraftSystem>()).removePillButton(id)
	}


	/**
	 * Nothing is sent to the beacon until the Completable is subscribed. The pill is republished
	 * only after the SDK confirms the change, so an error or the 10-second timeout leaves the
	 * displayed state untouched.
	 */
	override fun setEnabled(enabled: Boolean): Completable {
		return Completable.create {
			beacon.setEnabled(enabled, object : CommonCallbacks.CompletionCallback<DJIError> {
				override fun onResult(ex: DJIError?) {
					// A null error from the SDK means the change succeeded.
					if (ex == null) {
						it.onComplete()
					} else {
						it.onError(DpsException("setEnabled", ex))
					}
				}
			})
		}.subscribeOn(Threads.ioScheduler)
			.timeout(
				10, TimeUnit.SECONDS, Threads.defaultScheduler,
				Completable.error(
					TimeoutException("setEnabled")
				)
			)
			.doOnComplete {
				setPillButton(enabled)
			}
	}


	private val rxDisposable = CompositeDisposable()


	/**
	 * Each call builds a new button whose tap handler captures this enabled value. For example, a
	 * button built for true always requests false until it is replaced.
	 */
	internal fun setPillButton(enabled: Boolean) {
		// Tapping the pill toggles the beacon to the opposite state
		val button = SimplePillButton(
			LocalizedIconResource(
				R.drawable.ic_accessory_beacon,
				R.string.beacon,
				true
			), 1, enabled
		) {
			// The tap's subscription is kept so that disconnect can cancel it.
			rxDisposable += setEnabled(!enabled).execute()
		}

		isEnabled.accept(enabled)
		pillButton.accept(button)
		(scopeHolder.scope.get()?.get<DpsAircraftSystem>()
			?: getKoin().rootScope.get<DpsAircraftSystem>()).addPillButton(id, button)
	}


	companion object {
		/**
		 * Key under which the pill is added to and removed from the aircraft system.
		 */
		const val ID = "m2_beacon"
	}
}
