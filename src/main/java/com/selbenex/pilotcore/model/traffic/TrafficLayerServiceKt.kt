/*
 * Builds the traffic layer service by handing BaseTrafficLayerService a map default and four
 * stream factories, each of which takes an onTrafficEvent callback. Own traffic comes from the
 * system state and the local flight path with no gating. Ops, drone ADS-B and SafeSky traffic are
 * each driven by a boolean observable through switchMap. While a flag is true, its source stream
 * runs; when it turns false, a single Disconnect is emitted instead. Each of these three gated
 * streams then passes through clearTrafficOnDisconnect.
 */
package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.storage.MapDefault
import com.selbenex.pilotkit.common.extension.orEmpty

import io.reactivex.rxjava3.core.Observable

/**
 * This only builds lambdas and subscribes to nothing, so the services are read only when
 * BaseTrafficLayerService calls each lambda.
 */
fun createTrafficLayerService(
    mapDefault: MapDefault,
    globalDefault: GlobalDefault,
    systemService: SystemService,
    hubService: HubService,
    elevationService: ElevationService,
    flightPathStore: FlightPathStore,
    safeSkyService: SafeSkyService,
    deviceService: DeviceService
): TrafficLayerService {
    // Arguments are positional, so swapping two lambdas of the same shape would still compile but
    // feed the wrong source.
    return BaseTrafficLayerService(
        mapDefault,
        { onTrafficEvent ->
            systemService.systemState
                .ownTraffic(flightPathStore.local, onTrafficEvent)
        },
        { showOpsTraffic, onTrafficEvent ->
            showOpsTraffic
                .switchMap {
                    // switchMap drops the previous inner stream on each flag change, so true,
                    // false, true leaves exactly one ops subscription running.
                    if (it) {
                        hubService.activeMission
                            .opsTraffic(
                                systemService.systemState,
                                globalDefault,
                                onTrafficEvent
                            )
                    } else {
                        // One Disconnect replaces the live stream while the flag is false.
                        Observable.just(RemoteTrafficEvent.Disconnect)
                    }
                }
                .clearTrafficOnDisconnect()
        },
        { showDroneAdsbTraffic, onTrafficEvent ->
            showDroneAdsbTraffic
                .switchMap {
                    if (it) {
                        // toObservable makes this branch's type match the Observable returned by
                        // the else branch.
                        systemService.systemState
                            .droneAdsbTraffic(
                                flightPathStore,
                                elevationService,
                                globalDefault,
                                onTrafficEvent
                            )
                            .toObservable()
                    } else {
                        Observable.just(RemoteTrafficEvent.Disconnect)
                    }
                }
                .clearTrafficOnDisconnect()
        },
        { showSafeSkyTraffic, onTrafficEvent ->
            showSafeSkyTraffic
                .switchMap {
                    if (it) {
                        // Unlike ops traffic, this source also depends on the devices connected to
                        // the active mission.
                        systemService.systemState
                            .safeSkyAdsbTraffic(
                                safeSkyService,
                                deviceService,
                                flightPathStore,
                                elevationService,
                                // Serials connected to the active mission, or empty when there is none
                                hubService.activeMission
                                    .switchMap { missionHolder ->
                                        missionHolder
                                            .component1()
                                            ?.connectedSerialsByIdIncludingSelf
                                            .orEmpty()
                                    },
                                globalDefault,
                                onTrafficEvent
                            )
                            .toObservable()
                    } else {
                        // This mirrors the other two gates, so turning SafeSky off behaves the
                        // same as turning off ops or drone traffic.
                        Observable.just(RemoteTrafficEvent.Disconnect)
                    }
                }
                .clearTrafficOnDisconnect()
        }
    )
}
