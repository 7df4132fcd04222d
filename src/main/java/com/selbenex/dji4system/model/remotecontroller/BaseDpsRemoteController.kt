/*
 * Adapts a DJI RemoteController, plus an AirLink when one is supplied, to the
 * RelayRemoteController contract by forwarding SDK callbacks into relays. connect() looks up the
 * C1/C2 button actions, binds them to click streams derived from hardware state, registers the
 * charge and hardware callbacks, then fetches the serial number. setAirLink feeds downlink and
 * uplink signal quality into the video and remote level relays, and disconnect() tears these
 * callbacks and bindings down. Each asynchronous SDK call is wrapped as a Single or Completable
 * that runs on the IO scheduler and fails after 10 seconds.
 */
package com.selbenex.dji4system.model.remotecontroller

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.toJoysticksState
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.device.JoysticksState
import com.selbenex.pilotkit.model.remotecontroller.RelayRemoteController
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.error.DJIError
import dji.common.remotecontroller.HardwareState
import dji.common.util.CommonCallbacks
import dji.sdk.airlink.AirLink
import dji.sdk.remotecontroller.RemoteController
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.koin.core.scope.Scope
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BaseDpsRemoteController(private val controller: RemoteController) : RelayRemoteController(),
	DpsComponent, DpsRemoteController {

	private var airLink: AirLink? = null
	/**
	 * Replays the latest HardwareState to new subscribers, and the joystick and button streams are
	 * all derived from it, so none of them emit until connect() registers the hardware callback.
	 */
	private val hardwareState: BehaviorRelay<HardwareState> = BehaviorRelay.create()
	private var buttonBindings: List<CButtonBinding> = emptyList()
	/**
	 * States whose conversion yields an empty Optional are dropped by the filter, so the `!!` in
	 * the final map never meets an empty value.
	 */
	override val joystickState: Observable<JoysticksState> =
		hardwareState.map { Optional(it.toJoysticksState()) }
			.filter { it.hasValue() }
			.map { it.value!! }

	override fun connect() {
		// Settings come from the current drone scope, falling back to the root scope
		val c1Scope: Scope? = scopeHolder.scope.get()
		val c1Action = (c1Scope?.get<SystemDefault>() ?: getKoin().rootScope.get<SystemDefault>()).buttonC1Action
		// A missing C1 button reads as not clicked, so the binding receives false instead of
		// failing.
		val c1Button = hardwareState.map { it.c1Button?.isClicked ?: false }
		val c2Scope: Scope? = scopeHolder.scope.get()
		val c2Action = (c2Scope?.get<SystemDefault>() ?: getKoin().rootScope.get<SystemDefault>()).buttonC2Action
		val c2Button = hardwareState.map { it.c2Button?.isClicked ?: false }
		// The bindings subscribe to hardwareState, and disconnect() destroys every binding in this
		// list.
		buttonBindings = listOf(
			CButtonBinding(c1Action, c1Button),
			CButtonBinding(c2Action, c2Button)
		)

		controller.setChargeRemainingCallback { chargeRemainingInPercentRelay.accept(it.remainingChargeInPercent) }
		controller.setHardwareStateCallback { hardwareState.accept(it) }
		// Runs after the callbacks are registered, so the charge and hardware streams are live
		// while the serial number request is still pending.
		mineRemoteController()
	}

	override fun disconnect() {
		// Bindings are destroyed first so button actions stop before the hardware callback is
		// cleared.
		buttonBindings.forEach { it.destroy() }
		controller.setChargeRemainingCallback(null)
		controller.setHardwareStateCallback(null)
		disconnectAirLink()
	}

	/**
	 * Calling this when no AirLink is set does nothing, because every call on airLink is
	 * null-safe.
	 */
	fun disconnectAirLink() {
		airLink?.setDownlinkSignalQualityCallback(null)
		airLink?.setUplinkSignalQualityCallback(null)
		airLink = null
	}

	fun setAirLink(airLink: AirLink) {
		this.airLink = airLink
		airLink.setDownlinkSignalQualityCallback {
			videoLevelRelay.accept(Signal(it))
		}
		airLink.setUplinkSignalQualityCallback {
			remoteLevelRelay.accept(Signal(it))
		}
		mineAirLink()
	}

	/**
	 * A null result becomes a NullPointerException, and no reply within 10 seconds becomes a
	 * TimeoutException. Any error only logs a message, while success pushes the serial into
	 * serialNumberRelay, which the remote controller also writes, so the later success wins.
	 */
	private fun mineAirLink() {
		Single.create<String> {
			val callback = object : CommonCallbacks.CompletionCallbackWith<String> {
				override fun onSuccess(result: String?) {
					if (result == null) {
						it.onError(NullPointerException())
						return
					}
					it.onSuccess(result)
				}

				override fun onFailure(e: DJIError) {
					it.onError(DpsException("getSerialNumber", e))
				}
			}
			// If airLink is null when this runs, the callback never fires and the request ends in
			// the 10-second timeout.
			airLink?.getSerialNumber(callback)
		}
			.subscribeOn(Threads.ioScheduler)
			.timeout(
				10,
				TimeUnit.SECONDS,
				Threads.defaultScheduler,
				Single.error(TimeoutException("getSerialNumber"))
			)
			.execute(
				{ log.d("AirLink serial number not found") },
				serialNumberRelay::accept
			)
	}

	/**
	 * This is the same pattern as mineAirLink, but it queries the remote controller itself.
	 */
	private fun mineRemoteController() {
		Single.create<String> {
			val callback = object : CommonCallbacks.CompletionCallbackWith<String> {
				override fun onSuccess(result: String?) {
					if (result == null) {
						it.onError(NullPointerException())
						return
					}
					it.onSuccess(result)
				}

				override fun onFailure(e: DJIError) {
					it.onError(DpsException("getSerialNumber", e))
				}
			}
			controller.getSerialNumber(callback)
		}
			.subscribeOn(Threads.ioScheduler)
			.timeout(
				10,
				TimeUnit.SECONDS,
				Threads.defaultScheduler,
				Single.error(TimeoutException("getSerialNumber"))
			)
			.execute(
				{ log.d("Remote controller serial number not found") },
				serialNumberRelay::accept
			)
	}

	/**
	 * Cold Single: nothing is sent until subscription, and each subscription issues a fresh SDK
	 * request. A null index fails with NullPointerException.
	 */
	override val controllingGimbal: Single<Int> get() {
		return Single.create<Int> {
			val callback = object : CommonCallbacks.CompletionCallbackWith<Int> {
				override fun onSuccess(result: Int?) {
					if (result == null) {
						it.onError(NullPointerException())
						return
					}
					it.onSuccess(result)
				}

				override fun onFailure(e: DJIError) {
					it.onError(DpsException("getControllingGimbalIndex", e))
				}
			}
			controller.getControllingGimbalIndex(callback)
		}
			.subscribeOn(Threads.ioScheduler)
			.timeout(
				10,
				TimeUnit.SECONDS,
				Threads.defaultScheduler,
				Single.error(TimeoutException("getControllingGimbalIndex"))
			)
	}

	/**
	 * The SDK reports success with a null error, so a null DJIError completes and any other value
	 * fails with DpsException.
	 */
	override fun setControllingGimbal(index: Int): Completable {
		return Completable.create {
			val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
				override fun onResult(e: DJIError?) {
					if (e != null) {
						it.onError(DpsException("setControllingGimbalIndex", e))
						return
					}
					it.onComplete()
				}
			}
			controller.setControllingGimbalIndex(index, callback)
		}
			.subscribeOn(Threads.ioScheduler)
			.timeout(
				10,
				TimeUnit.SECONDS,
				Threads.defaultScheduler,
				Completable.error(TimeoutException("setControllingGimbalIndex"))
			)
	}

}
