/*
 * Raises and clears critical alerts when the connected aircraft or its remote controller runs
 * firmware that a bundled compatibility table does not approve. The table is read once from app
 * assets and cached. Each system-state change switches to a per-aircraft stream that combines
 * make, model, aircraft firmware and controller firmware into a snapshot. Each distinct snapshot
 * is checked against the table, and the mismatch list drives updateAlerts, which posts or
 * dismisses one alert per component. Disconnection, blank fields and read or lookup failures all
 * give an empty list, which clears both alerts.
 */
package com.selbenex.pilotcore.service.firmware

import android.content.Context
import com.selbenex.pilotcore.R
import com.selbenex.pilotcore.model.firmware.FirmwareCompatibility
import com.selbenex.pilotcore.model.firmware.FirmwareComponent
import com.selbenex.pilotcore.model.firmware.FirmwareMismatch
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNull
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observable.combineLatest
import io.reactivex.rxjava3.core.Observable.just
import io.reactivex.rxjava3.core.Observable.merge
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

class FirmwareCompatibilityService(
    private val alertService: AlertService,
    context: Context,
    private val serializer: Serializer,
    systemService: SystemService
) : Loggable {
    /**
     * Being a data class, equal snapshots compare equal, so distinctUntilChanged skips rechecks
     * when no input changed. controllerVersion is null with no controller or a blank version.
     */
    private data class FirmwareSnapshot(
        val make: String,
        val model: String,
        val aircraftVersion: String,
        val controllerVersion: String?
    )

    private companion object {
        const val AIRCRAFT_ID = "aircraft_firmware"
        const val ASSET_NAME = "firmware_compatibility.json"
        const val RC_ID = "rc_firmware"
    }

    /**
     * Reading runs on the IO scheduler on first subscription only. cache() then replays the same
     * result, or the same error, to later subscribers, so a bad asset is never reread.
     */
    private val compatibility = Single
        .fromCallable {
            val contents = context.assets.open(ASSET_NAME)
                .bufferedReader()
                .use { it.readText() }

            val loaded = serializer.deserialize(FirmwareCompatibility::class.java, contents)
                ?: throw NullPointerException("Firmware compatibility is null")
            log.d("Loaded firmware compatibility for ${loaded.aircraft.size} aircrafts")
            loaded
        }
        .subscribeOn(Threads.ioScheduler)
        .doOnError { log.e("Unable to read $ASSET_NAME; firmware checks are disabled", it) }
        .cache()

    init {
        CompositeDisposable(
            systemService.systemState
                .switchMap {
                    when (it) {
                        is SystemState.Connected -> observeAircraft(it.system.aircraft)
                        SystemState.Disconnected -> just(emptyList())
                    }
                }
                .distinctUntilChanged()
                .subscribe(
                    { updateAlerts(it) },
                    { log.e("Firmware compatibility service stopped", it) }
                )
        )
    }

    private fun controllerVersion(aircraft: Aircraft): Observable<Optional<String>> {
        val remoteControllerManager = aircraft.remoteControllerManager
        // Starting with an empty Optional gives combineLatest a value before any controller event,
        // so the aircraft check can run with no controller connected.
        val controllerEvents = merge(
            remoteControllerManager.connected.map { Optional(it) },
            remoteControllerManager.disconnected.map { Optional<RemoteController>() }
        ).startWithItem(Optional<RemoteController>())

        return controllerEvents
            .distinctUntilChanged()
            .switchMap {
                // A blank version is treated as unknown, and a failed read yields empty instead of
                // ending the stream.
                it.value
                    ?.firmwareVersion
                    .orNull()
                    .map { (version) ->
                        Optional(version?.takeIf { it.isNotBlank() })
                    }
                    .doOnError { log.e("Unable to read controller firmware", it) }
                    .onErrorReturnItem(Optional())
            }
    }

    private fun observeAircraft(aircraft: Aircraft): Observable<List<FirmwareMismatch>> {
        // Emits only after all four sources have emitted once, then on any change, using the
        // latest value of each.
        val aircraftSnapshots = combineLatest(
            aircraft.make,
            aircraft.model,
            aircraft.firmwareVersion.toObservable(),
            controllerVersion(aircraft)
        ) { make, model, aircraftVersion, controllerVersion ->
            FirmwareSnapshot(make, model, aircraftVersion, controllerVersion.value)
        }

        return aircraftSnapshots
            .distinctUntilChanged()
            .switchMap { snapshot ->
                if (snapshot.make.isBlank() || snapshot.model.isBlank() ||
                    snapshot.aircraftVersion.isBlank()
                ) {
                    just(emptyList())
                } else {
                    // A cached table error arrives here and becomes an empty list, so no alert is
                    // raised.
                    compatibility
                        .map {
                            it.findMismatches(
                                snapshot.make,
                                snapshot.model,
                                snapshot.aircraftVersion,
                                snapshot.controllerVersion
                            )
                        }
                        .onErrorReturnItem(emptyList())
                        .toObservable()
                }
            }
            .doOnError { log.e("Unable to check firmware compatibility", it) }
            .onErrorReturnItem(emptyList())
    }

    private fun updateAlerts(mismatches: List<FirmwareMismatch>) {
        // Only the first mismatch of each component is used.
        val aircraftMismatch = mismatches.find { it.component == FirmwareComponent.Aircraft }
        val controllerMismatch = mismatches.find { it.component == FirmwareComponent.Controller }

        val alerts = listOfNotNull(
            aircraftMismatch?.let {
                // For current 2.1 and approved [2.3, 2.4], the message receives 2.1 and "2.3,
                // 2.4".
                Alert(
                    FormattedResource(
                        R.string.alert_firmware_aircraft,
                        it.current,
                        it.approved.joinToString(separator = ", ")
                    ),
                    AIRCRAFT_ID,
                    Alert.Type.Persistent,
                    Alert.Severity.Critical
                )
            },
            controllerMismatch?.let {
                Alert(
                    FormattedResource(
                        R.string.alert_firmware_controller,
                        it.current,
                        it.approved.joinToString(separator = ", ")
                    ),
                    RC_ID,
                    Alert.Type.Persistent,
                    Alert.Severity.Critical
                )
            }
        )

        // Each alert id is dismissed when its component has no mismatch.
        if (alerts.isEmpty()) {
            alertService.dismissAlert(AIRCRAFT_ID, RC_ID)
        } else {
            if (aircraftMismatch == null) alertService.dismissAlert(AIRCRAFT_ID)
            if (controllerMismatch == null) alertService.dismissAlert(RC_ID)
            alertService.postAlert(*alerts.toTypedArray())
        }
    }
}
