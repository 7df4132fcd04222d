/*
 * Exposes a drone's LED and auxiliary light controls as reactive streams and commands, adding them
 * to the parent flight controller, and hands ADS-B and obstacle radar to delegates. The front,
 * rear, status indicator and navigation groups are read from one shared ledSettings stream and
 * written back through it. The top and bottom auxiliary lights use their own keys. Setters return
 * cold Completables that do nothing until subscribed. Only the beacon pill button subscribes on
 * its own, and it keeps those subscriptions in a CompositeDisposable that destroy releases.
 */
package com.selbenex.dji5system.model.flightcontroller

import com.selbenex.dji5system.common.extension.isMultiGimbal
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.manager.type.Dji5PerceptionManager
import com.selbenex.dji5system.model.flightcontroller.type.FullLedFlightController
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ObstacleRadarCapable
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.storage.FlightPathStore
import dji.sdk.keyvalue.key.FlightAssistantKey
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode
import dji.sdk.keyvalue.value.product.ProductType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * The adsbDelegate is kept as a property so that destroy can release it, while perceptionManager
 * is used only for delegation.
 */
open class BaseFullLedFlightController(
    perceptionManager: Dji5PerceptionManager,
    private val productType: ProductType,
    flightPathStore: FlightPathStore.Store,
    private val adsbDelegate: AdsbDelegate = AdsbDelegate(),
) : BaseDji5FlightController(flightPathStore),
    AdsbCapable by adsbDelegate,
    FullLedFlightController,
    ObstacleRadarCapable by perceptionManager {

    override val bottomLightMode: Observable<AuxiliaryLightMode> =
        FlightAssistantKey.KeyBottomAuxiliaryLightMode.observe()

    override val isBeaconEnabled: Observable<Boolean> =
        ledSettings.map { it.navigationLEDsOn }

    override val isFrontLedEnabled: Observable<Boolean> =
        ledSettings.map { it.frontLEDsOn }

    // The status indicator LEDs count as part of the rear LEDs
    override val isRearLedEnabled: Observable<Boolean> =
        ledSettings.map { it.rearLEDsOn || it.statusIndicatorLEDsOn }

    override val topLightMode: Observable<AuxiliaryLightMode> =
        FlightAssistantKey.KeyTopAuxiliaryLightMode.observe()

    /**
     * Collects the subscriptions started by pill button taps so they can all be cancelled together
     * in destroy.
     */
    private val disposable = CompositeDisposable()

    /**
     * True only when the bottom light is not OFF and the front and rear groups are both on.
     * The top light mode and the beacon are not considered.
     */
    override val isLedEnabled: Observable<Boolean> =
        Observables.combineLatest(
            bottomLightMode,
            isBeaconEnabled,
            isFrontLedEnabled,
            isRearLedEnabled
        ) { bottomLightMode, beaconEnabled, frontLedEnabled, rearLedEnabled ->
            bottomLightMode != AuxiliaryLightMode.OFF && frontLedEnabled && rearLedEnabled
        }

    /**
     * A new button is built each time the beacon state emits, so the pill follows the latest
     * navigation LED state. Taps run the beacon command at once instead of returning it.
     */
    override val pillButton: Observable<PillButton> =
        isBeaconEnabled.map { beaconEnabled ->
            val beaconButton = LocalizedIconResource(
                R.drawable.ic_accessory_beacon,
                R.string.beacon,
                true
            )
            SimplePillButton(beaconButton, 1, beaconEnabled) {
                disposable += setBeaconEnabled(it).execute()
            }
        }

    /**
     * Pending tap commands and the ADS-B key listener are disposed before the parent tears down.
     */
    override fun destroy() {
        disposable.dispose()
        adsbDelegate.destroy()
        super.destroy()
    }

    /**
     * Reads one settings snapshot, changes only the navigation LED flag and writes the whole
     * settings object back, so the other groups keep their current values. take(1) stops the write
     * from repeating on later emissions of ledSettings.
     */
    override fun setBeaconEnabled(enabled: Boolean): Completable =
        ledSettings
            .take(1)
            .flatMapCompletable {
                it.navigationLEDsOn = enabled
                FlightControllerKey.KeyLEDsSettings.set(it)
            }

    override fun setBottomLightMode(mode: AuxiliaryLightMode): Completable =
        FlightAssistantKey.KeyBottomAuxiliaryLightMode.set(mode)

    override fun setFrontLedEnabled(enabled: Boolean): Completable =
        ledSettings
            .take(1)
            .flatMapCompletable {
                it.frontLEDsOn = enabled
                FlightControllerKey.KeyLEDsSettings.set(it)
            }

    /**
     * Builds up to three commands that Completable.concat runs one after another, each starting
     * only when the previous one completes; an error stops the rest. For example,
     * setLedEnabled(false) on a multi-gimbal product writes all four LED flags as false, then sets
     * the bottom and top lights to OFF. On other products the top light is left unchanged.
     */
    override fun setLedEnabled(enabled: Boolean): Completable {
        val commands = mutableListOf<Completable>()

        val lightMode = if (enabled) AuxiliaryLightMode.AUTO else AuxiliaryLightMode.OFF

        // Enabling leaves the beacon as it is; disabling turns it off too
        commands.add(ledSettings
            .take(1)
            .flatMapCompletable {
                it.frontLEDsOn = enabled
                it.rearLEDsOn = enabled
                it.statusIndicatorLEDsOn = enabled
                if (!enabled) {
                    it.navigationLEDsOn = false
                }
                FlightControllerKey.KeyLEDsSettings.set(it)
            })

        commands.add(setBottomLightMode(lightMode))

        if (productType.isMultiGimbal) {
            commands.add(setTopLightMode(lightMode))
        }

        return Completable.concat(commands)
    }

    /**
     * Rear and status indicator LEDs are switched together, which matches how isRearLedEnabled
     * reads them.
     */
    override fun setRearLedEnabled(enabled: Boolean): Completable =
        ledSettings
            .take(1)
            .flatMapCompletable {
                it.rearLEDsOn = enabled
                it.statusIndicatorLEDsOn = enabled
                FlightControllerKey.KeyLEDsSettings.set(it)
            }

    override fun setTopLightMode(mode: AuxiliaryLightMode): Completable =
        FlightAssistantKey.KeyTopAuxiliaryLightMode.set(mode)

}
