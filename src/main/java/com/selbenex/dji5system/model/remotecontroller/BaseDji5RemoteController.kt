/*
 * Adapts the DJI SDK key-value keys and LTE manager to Dji5RemoteController. Most properties are
 * RxJava streams derived from observed AirLinkKey and RemoteControllerKey values, and setters
 * return Completables that do their write only when subscribed. Cellular state arrives through LTE
 * listener callbacks registered in init, which push into three BehaviorRelays; the cellular
 * streams combine those relays, and activeLevel also folds in the radio link levels. destroy must
 * be called to release the button bindings and unregister both LTE listeners.
 */
package com.selbenex.dji5system.model.remotecontroller

import android.graphics.PointF
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.common.extension.isConnected
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.range
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toSignal
import com.selbenex.dji5system.common.extension.warningId
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.device.JoysticksState
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.key.AirLinkKey
import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.sdk.keyvalue.value.airlink.Bandwidth
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode
import dji.sdk.keyvalue.value.airlink.FrequencyBand
import dji.sdk.keyvalue.value.airlink.WlmDongleInfo
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.aircraft.lte.LTEDongleInfoListener
import dji.v5.manager.aircraft.lte.LTELinkInfo
import dji.v5.manager.aircraft.lte.LTELinkInfoListener
import dji.v5.manager.aircraft.lte.LTELinkType
import dji.v5.manager.aircraft.lte.LTEManager
import dji.v5.manager.aircraft.lte.LTEPrivatizationServerInfo
import dji.v5.manager.interfaces.ILTEManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@Suppress("DEPRECATION")
class BaseDji5RemoteController : Dji5Component, Dji5RemoteController, LTEDongleInfoListener, LTELinkInfoListener {
	
	private companion object {
		
		/**
		 * Raw stick readings are divided by this to give JoysticksState coordinates, so a reading
		 * of 330 becomes 0.5 and -660 becomes -1.
		 */
		@Deprecated("Internal stick scale")
		const val STICKS_FACTOR = 660f
	}
	
	// region Private Properties
	
	private val manager: ILTEManager = LTEManager.getInstance()
	
	/**
	 * Must stay declared above buttonBindings, because Kotlin runs property initializers in
	 * declaration order and the bindings read this router.
	 */
	private val customButtonRouter: CustomButtonRouter = resolve()
	
	/**
	 * Pairs each button's stored action with its pressed-state stream from the router, keyed by
	 * the string id; every binding is destroyed in destroy, so a new entry needs no extra cleanup.
	 */
	private val buttonBindings = listOf(
		CButtonBinding(
			action = resolve<SystemDefault>().buttonC1Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_c1")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().buttonC2Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_c2")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().buttonC3Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_c3")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().buttonL1Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_l1")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().buttonL2Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_l2")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().buttonL3Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_l3")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().buttonR1Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_r1")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().buttonR2Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_r2")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().buttonR3Action,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_r3")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().button5DTapAction,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_5d_tap")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().button5DUpAction,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_5d_up")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().button5DDownAction,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_5d_down")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().button5DLeftAction,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_5d_left")
		),
		CButtonBinding(
			action = resolve<SystemDefault>().button5DRightAction,
			isPressed = customButtonRouter.observeRemoteButtonState("custom_button_5d_right")
		)
	)
	
	/**
	 * Latest aircraft dongle chosen by onLTEAircraftDongleInfoUpdate; an empty Optional means the
	 * reported list was empty. The relays start without a value, so any combineLatest over them
	 * stays silent until the first callback.
	 */
	private val aircraftInfo: BehaviorRelay<Optional<WlmDongleInfo?>> = BehaviorRelay.create()
	/**
	 * Latest LTE link info; feeds cellularInfo, cellularLevel and isCellularEnabled.
	 */
	private val linkInfo: BehaviorRelay<LTELinkInfo> = BehaviorRelay.create()
	/**
	 * Latest remote controller dongle, chosen the same way as the aircraft one; only cellularInfo
	 * reads it.
	 */
	private val remoteInfo: BehaviorRelay<Optional<WlmDongleInfo?>> = BehaviorRelay.create()
	
	// endregion
	
	// region Implementation: Dji5RemoteController
	
	override val bandwidth: Observable<Bandwidth> = AirLinkKey.KeyBandwidth.observe()
	
	/**
	 * UNKNOWN maps to null and is filtered out, so subscribers only see numbers: BANDWIDTH_40MHZ
	 * emits 40 while UNKNOWN emits nothing.
	 */
	override val bandwidthMHz: Observable<Int> = bandwidth
		.map {
			Optional(
				when (it) {
					Bandwidth.BANDWIDTH_10MHZ -> 10
					Bandwidth.BANDWIDTH_40MHZ -> 40
					Bandwidth.BANDWIDTH_5MHZ -> 5
					Bandwidth.BANDWIDTH_60MHZ -> 60
					Bandwidth.BANDWIDTH_80MHZ -> 80
					Bandwidth.BANDWIDTH_20MHZ -> 20
					Bandwidth.UNKNOWN -> null
				}
			)
		}
		.filter { it.hasValue() }
		.map { it.value!! }
	
	/**
	 * Emits only after all three relays have a value. The result is Connected whenever an aircraft
	 * dongle is present, which the callbacks make true for any non-empty list even if no dongle
	 * reports connected; the remote warning id is null without a remote dongle.
	 */
	override val cellularInfo: Observable<CellularInfo> = Observable.combineLatest(
		aircraftInfo,
		linkInfo,
		remoteInfo
	) { aircraftInfo, linkInfo, remoteInfo ->
		val aircraftConnected = aircraftInfo.value
		val remoteConnected = remoteInfo.value
		if (aircraftConnected != null) {
			CellularInfo.Connected(
				aircraftWarningId = aircraftConnected.warningId,
				remoteWarningId = remoteConnected?.warningId,
				serverIp = linkInfo.aircraftPrivatizationServerInfo.ip,
				serverPort = linkInfo.aircraftPrivatizationServerInfo.port
			)
		} else {
			CellularInfo.Disconnected
		}
	}
	
	/**
	 * Gives an empty Optional while no aircraft dongle is known, otherwise the link quality level
	 * converted by toSignal.
	 */
	override val cellularLevel: Observable<Optional<Signal>> = Observable.combineLatest(
		aircraftInfo,
		linkInfo
	) { aircraftOptional, linkInfo ->
		Optional(
			aircraftOptional.value
				?.let { linkInfo.linkQualityLevel.lteLinkQualityLevel.toSignal() }
		)
	}
	
	/**
	 * True only for OCU_SYNC_LTE, the type that setCellularEnabled(true) requests.
	 */
	override val isCellularEnabled: Observable<Boolean> = linkInfo.map { it.lteLinkType == LTELinkType.OCU_SYNC_LTE }
	
	override val channelMode: Observable<ChannelSelectionMode> = AirLinkKey.KeyChannelSelectionMode.observe()
	
	override val frequencyBand: Observable<FrequencyBand> = AirLinkKey.KeyFrequencyBand.observe()
	
	/**
	 * Expands the range inclusively, so min 1 and max 3 give [1, 2, 3]; a min above max gives an
	 * empty list.
	 */
	override val supportedFrequencies: Observable<List<Int>> = AirLinkKey.KeyFrequencyPointRange
		.observe()
		.map { (it.min..it.max).toList() }
	
	override val supportedFrequencyBands: Observable<List<FrequencyBand>> = AirLinkKey.KeyFrequencyBandRange.observe()
	
	override val chargeRemainingInPercent: Observable<Int> = RemoteControllerKey.KeyBatteryInfo
		.observe()
		.map { it.batteryPercent }
	
	override val dataRate: Observable<Double> = AirLinkKey.KeyDynamicDataRate.observe()
	
	override val firmwareVersion: Observable<String> = RemoteControllerKey.KeyFirmwareVersion
		.observe()
		.map { "V$it" }
	
	override val frequency: Observable<Int> = AirLinkKey.KeyFrequencyPoint.observe()
	
	/**
	 * Emits once all four stick keys have reported, then on any change of any axis.
	 */
	override val joystickState: Observable<JoysticksState> = Observable.combineLatest(
		RemoteControllerKey.KeyStickLeftHorizontal.observe(),
		RemoteControllerKey.KeyStickLeftVertical.observe(),
		RemoteControllerKey.KeyStickRightHorizontal.observe(),
		RemoteControllerKey.KeyStickRightVertical.observe()
	) { leftHorizontal, leftVertical, rightHorizontal, rightVertical ->
		JoysticksState(
			leftThumbStick = PointF(leftHorizontal / STICKS_FACTOR, leftVertical / STICKS_FACTOR),
			rightThumbStick = PointF(rightHorizontal / STICKS_FACTOR, rightVertical / STICKS_FACTOR)
		)
	}
	
	/**
	 * Emits the rssi of the first interference entry whose range contains the current frequency,
	 * and nothing when none matches. replay(1).refCount() shares one upstream subscription, hands
	 * the last value to late subscribers and drops the upstream when the last one disposes.
	 */
	override val noise: Observable<Int> = Observable.combineLatest(
		frequency.map { it.toDouble() },
		AirLinkKey.KeyFrequencyInterference.observe()
	) { frequency, interferences -> Optional(interferences.firstOrNull { frequency in it.range }?.rssi) }
		.filter { it.hasValue() }
		.map { it.value!! }
		.replay(1)
		.refCount()
	
	/**
	 * Read for the main controller index and scaled by 20, so a reading of 3 becomes Signal(60).
	 */
	override val remoteLevel: Observable<Signal> = AirLinkKey.KeyLinkSignalQuality
		.observe(ComponentIndexType.LEFT_OR_MAIN)
		.map { Signal(it * 20) }
	
	override val serialNumber: Observable<String> = RemoteControllerKey.KeySerialNumber.observe()
	
	override val videoLevel: Observable<Signal> = AirLinkKey.KeyDownLinkQuality
		.observe()
		.map { Signal(it) }
	
	/**
	 * The FPV level is the weaker of control and video links; with cellular enabled and known, the
	 * stronger of that and FPV wins. Remote 60, video 40, cellular 80 gives 80, or 40 with
	 * cellular off. startWithItem lets this emit before any aircraft dongle update, though
	 * isCellularEnabled still waits for linkInfo.
	 */
	override val activeLevel: Observable<Signal> = Observable.combineLatest(
		cellularLevel.startWithItem(Optional()),
		isCellularEnabled,
		remoteLevel,
		videoLevel
	) { cellularLevelOptional, isCellularEnabled, remoteLevel, videoLevel ->
		val cellularLevel = cellularLevelOptional.value
		val fpvLevel = minOf(remoteLevel, videoLevel)
		if (cellularLevel != null && isCellularEnabled) {
			maxOf(cellularLevel, fpvLevel)
		} else {
			fpvLevel
		}
	}
	
	/**
	 * Runs after every property initializer above, so the relays exist before the manager can call
	 * back.
	 */
	init {
		manager.addLTEDongleInfoListener(this)
		manager.addLTELinkInfoListener(this)
	}
	
	/**
	 * Prefers the first connected dongle, else the first entry; an empty list publishes an empty
	 * Optional, which turns cellularInfo to Disconnected.
	 */
	override fun onLTEAircraftDongleInfoUpdate(infos: List<WlmDongleInfo>) {
		val aircraftDongle = infos.firstOrNull { it.isConnected }
			.let { it ?: infos.firstOrNull() }
		aircraftInfo.accept(Optional(aircraftDongle))
	}
	
	/**
	 * Same selection as the aircraft callback, for the remote controller list.
	 */
	override fun onLTERemoteControllerDongleInfoUpdate(infos: List<WlmDongleInfo>) {
		val remoteDongle = infos.firstOrNull { it.isConnected }
			.let { it ?: infos.firstOrNull() }
		remoteInfo.accept(Optional(remoteDongle))
	}
	
	override fun onLTELinkInfoUpdate(info: LTELinkInfo) {
		linkInfo.accept(info)
	}
	
	override fun setBandwidth(bandwidth: Bandwidth): Completable = AirLinkKey.KeyBandwidth.set(bandwidth)
	
	/**
	 * The SDK call runs on the IO scheduler only when subscribed; the callback completes or fails
	 * the emitter, and if neither happens within 10 seconds the stream fails with
	 * TimeoutException.
	 */
	override fun setCellularEnabled(enabled: Boolean): Completable {
		val type = if (enabled) LTELinkType.OCU_SYNC_LTE else LTELinkType.OCU_SYNC
		return Completable.create { emitter ->
			val callback = object : CommonCallbacks.CompletionCallback {
				override fun onSuccess() {
					emitter.onComplete()
				}
				
				override fun onFailure(error: IDJIError) {
					emitter.onError(Dji5Exception("setLTEEnhancedTransmissionType", error))
				}
			}
			manager.setLTEEnhancedTransmissionType(type, callback)
		}
			.subscribeOn(Threads.ioScheduler)
			.timeout(
				10,
				TimeUnit.SECONDS,
				Threads.defaultScheduler,
				Completable.error(TimeoutException("setLTEEnhancedTransmissionType"))
			)
	}
	
	/**
	 * Non-null info sets the server on the aircraft and then the remote controller; null clears
	 * both in that order. concat runs them sequentially, so an aircraft failure or timeout skips
	 * the remote step, and each step has its own 10-second timeout.
	 */
	override fun setCellularServer(info: LTEPrivatizationServerInfo?): Completable {
		val completables = mutableListOf<Completable>()
		if (info != null) {
			val aircraftCompletable = Completable.create { emitter ->
				val callback = object : CommonCallbacks.CompletionCallback {
					override fun onSuccess() {
						emitter.onComplete()
					}
					
					override fun onFailure(error: IDJIError) {
						emitter.onError(Dji5Exception("setLTEAircraftPrivatizationServerInfo", error))
					}
				}
				manager.setLTEAircraftPrivatizationServerInfo(info, callback)
			}
				.subscribeOn(Threads.ioScheduler)
				.timeout(
					10,
					TimeUnit.SECONDS,
					Threads.defaultScheduler,
					Completable.error(TimeoutException("setLTEAircraftPrivatizationServerInfo"))
				)
			
			completables += aircraftCompletable
			
			val remoteCompletable = Completable.create { emitter ->
				val callback = object : CommonCallbacks.CompletionCallback {
					override fun onSuccess() {
						emitter.onComplete()
					}
					
					override fun onFailure(error: IDJIError) {
						emitter.onError(Dji5Exception("setLTERemoteControllerPrivatizationServerInfo", error))
					}
				}
				manager.setLTERemoteControllerPrivatizationServerInfo(info, callback)
			}
				.subscribeOn(Threads.ioScheduler)
				.timeout(
					10,
					TimeUnit.SECONDS,
					Threads.defaultScheduler,
					Completable.error(TimeoutException("setLTERemoteControllerPrivatizationServerInfo"))
				)
			
			completables += remoteCompletable
		} else {
			val aircraftCompletable = Completable.create { emitter ->
				val callback = object : CommonCallbacks.CompletionCallback {
					override fun onSuccess() {
						emitter.onComplete()
					}
					
					override fun onFailure(error: IDJIError) {
						emitter.onError(Dji5Exception("clearLTEAircraftPrivatizationServer", error))
					}
				}
				manager.clearLTEAircraftPrivatizationServer(callback)
			}
				.subscribeOn(Threads.ioScheduler)
				.timeout(
					10,
					TimeUnit.SECONDS,
					Threads.defaultScheduler,
					Completable.error(TimeoutException("clearLTEAircraftPrivatizationServer"))
				)
			
			completables += aircraftCompletable
			
			val remoteCompletable = Completable.create { emitter ->
				val callback = object : CommonCallbacks.CompletionCallback {
					override fun onSuccess() {
						emitter.onComplete()
					}
					
					override fun onFailure(error: IDJIError) {
						emitter.onError(Dji5Exception("clearLTERemoteControllerPrivatizationServer", error))
					}
				}
				manager.clearLTERemoteControllerPrivatizationServer(callback)
			}
				.subscribeOn(Threads.ioScheduler)
				.timeout(
					10,
					TimeUnit.SECONDS,
					Threads.defaultScheduler,
					Completable.error(TimeoutException("clearLTERemoteControllerPrivatizationServer"))
				)
			
			completables += remoteCompletable
		}
		return Completable.concat(completables)
	}
	
	/**
	 * The AUTO write starts only after the MANUAL write completes and is skipped if that write
	 * fails.
	 */
	override fun resetChannel(): Completable {
		return Completable.concatArray(
			AirLinkKey.KeyChannelSelectionMode.set(ChannelSelectionMode.MANUAL),
			AirLinkKey.KeyChannelSelectionMode.set(ChannelSelectionMode.AUTO)
		)
	}
	
	/**
	 * MANUAL first sets the 2.4 GHz band and only then writes the mode, and a failed band write
	 * stops the mode write; other modes write the mode alone.
	 */
	override fun setChannelMode(mode: ChannelSelectionMode): Completable = when (mode) {
		ChannelSelectionMode.MANUAL -> setFrequencyBand(FrequencyBand.BAND_2_DOT_4G)
		else -> Completable.complete()
	}
		.andThen(AirLinkKey.KeyChannelSelectionMode.set(mode))
	
	override fun setFrequency(frequency: Int): Completable = AirLinkKey.KeyFrequencyPoint.set(frequency)
	
	override fun setFrequencyBand(band: FrequencyBand): Completable = AirLinkKey.KeyFrequencyBand.set(band)
	
	// endregion
	
	override fun destroy() {
		// The relays keep their last values after this, so subscribed cellular streams stop
		// updating rather than completing.
		buttonBindings.forEach {
			it.destroy()
		}
		manager.removeLTEDongleInfoListener(this)
		manager.removeLTELinkInfoListener(this)
	}
	
	// Looks the dependency up in the component scope first, then falls back to the root scope.
	private inline fun <reified T : Any> resolve(): T =
		scopeHolder.scope.get()?.get<T>(T::class, null, null)
			?: getKoin().rootScope.get(T::class, null, null)
}
