/*
 * Builds the drone settings tab: its identity, its ordering value, seven settings wired to the
 * flight-controller manager, and a factory for the tab's fragment. The settings getter and the
 * fragment factory both resolve their dependency from the holder's current Koin scope, or from the
 * root scope when none is held. Each setting reads by switching onto the latest emission of the
 * manager's connected stream, and writes by taking one emitted controller and calling its setter
 * as a Completable. The altitude and distance limits are each split into a toggle and a range that
 * read the same Either stream.
 */
package com.selbenex.ixteto20system.model.setting

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.GearLevelEnum
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.toResource
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.ixteto20system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.flightcontroller.LostAction
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class DroneSettingTabHost : AbstractSettingTabHost(), Ixteto20Component {

    override val id: String = "drone"
    override val name: LocalizedIconResource = LocalizedIconResource(
        R.drawable.ic_setting_drone,
        R.string.drone,
        true
    )
    /**
     * Uses the enum position of Drone in SettingTabPriority, so reordering that enum changes this
     * value and also the parameter handed to the fragment in createSettingFragment.
     */
    override val priority: Int = SettingTabPriority.Drone.ordinal

    override val initialSettings: List<Setting>
        get() {
            // Resolve from the current scope first, falling back to the root scope
            val scope = scopeHolder.scope.get() as Scope?
            val flightControllerManager = scope?.get<Ixteto20FlightControllerManager>(
                Ixteto20FlightControllerManager::class, null, null
            ) ?: getKoin().rootScope.get(Ixteto20FlightControllerManager::class, null, null)
            // All seven settings share this stream. The getter has no backing field, so each read
            // of initialSettings resolves the manager again and builds new setting objects.
            val connected = flightControllerManager.connected

            return listOf(
                BaseRangeSetting(
                    host = this,

                    id = "rth_altitude",
                    nameId = R.string.drone_rth_altitude,

                    getSupportedValues = connected.switchMap {
                        it.supportedRthAltitudes
                    },

                    getValue = connected.switchMap {
                        // switchMap drops the previous controller's rthAltitude subscription when
                        // connected emits again, so values from a replaced controller stop
                        // reaching the setting.
                        it.rthAltitude
                    },

                    setValue = { altitude ->
                        connected.take(1)
                            .flatMapCompletable {
                                // take(1) sends the write only to the first controller emitted
                                // after subscription. The Completable finishes when setRthAltitude
                                // does, and it waits while connected has not emitted.
                                it.setRthAltitude(altitude)
                            }
                    },

                    getText = BaseRangeSetting.meters,

                    getWarning = BaseRangeSetting.altitude
                ),

                BaseToggleSetting(
                    host = this,

                    id = "max_altitude_enable",
                    nameId = R.string.drone_max_altitude_enable,

                    getValue = connected.switchMap {
                        // Left marks the limit as active and any Right reads as disabled. For
                        // example, Left(120) gives true and a Right gives false.
                        it.maxAltitude
                    }.map { it is Either.Left },

                    { enabled ->
                        connected.take(1)
                            .flatMapCompletable {
                                it.setMaxAltitudeEnabled(enabled)
                            }
                    }
                ),

                BaseRangeSetting(
                    host = this,

                    id = "max_altitude",
                    name = LocalizedResource(R.string.drone_max_altitude),

                    getSupportedValues = connected.switchMap {
                        it.supportedMaxAltitudes
                    },

                    getValue = connected.switchMap {
                        // Reads the same stream as the toggle above. Left(120) becomes
                        // Optional(120) and a Right becomes Optional(null), so the range has no
                        // value while the limit is off.
                        it.maxAltitude
                    }.map { Optional(if (it is Either.Left) it.left else null) },

                    setValue = { altitude ->
                        connected.take(1)
                            .flatMapCompletable {
                                it.setMaxAltitude(altitude)
                            }
                    },

                    getText = BaseRangeSetting.meters,

                    getWarning = BaseRangeSetting.altitude
                ),

                BaseToggleSetting(
                    host = this,

                    id = "max_distance_enable",
                    nameId = R.string.drone_max_distance_enable,

                    getValue = connected.switchMap {
                        // Same Left/Right rule as the altitude toggle, applied to the distance
                        // limit.
                        it.maxDistance
                    }.map { it is Either.Left },

                    { enabled ->
                        connected.take(1)
                            .flatMapCompletable {
                                it.setMaxDistanceEnabled(enabled)
                            }
                    }
                ),

                BaseRangeSetting(
                    host = this,

                    id = "max_distance",
                    name = LocalizedResource(R.string.drone_max_distance),

                    getSupportedValues = connected.switchMap {
                        it.supportedMaxDistances
                    },

                    getValue = connected.switchMap {
                        // Same mapping as max_altitude, but this range passes no getWarning.
                        it.maxDistance
                    }.map { Optional(if (it is Either.Left) it.left else null) },

                    setValue = { distance ->
                        connected.take(1)
                            .flatMapCompletable {
                                it.setMaxDistance(distance)
                            }
                    },

                    getText = BaseRangeSetting.meters
                ),

                BaseSelectSetting(
                    host = this,

                    id = "flight_mode",
                    nameId = R.string.drone_flight_mode,

                    getResource = GearLevelEnum::toResource,

                    getSupportedValues = GearLevelEnum.entries
                        .filter { it != GearLevelEnum.UNKNOWN }
                        .sorted(),

                    getValue = connected.switchMap {
                        // The choices come from the enum itself, minus UNKNOWN and sorted by
                        // declaration order, and are not queried from the controller. Only the
                        // current value is live, and it is passed through unfiltered.
                        it.flightMode
                    },

                    { mode ->
                        connected.take(1)
                            .flatMapCompletable {
                                it.setFlightMode(mode)
                            }
                    }
                ),

                BaseSelectSetting(
                    host = this,

                    id = "lost_action",
                    nameId = R.string.lost_action,

                    getResource = LostAction::resource,
                    getSupportedValues = LostAction.entries.filter { it != LostAction.Unknown },

                    getValue = connected.switchMap {
                        // Choices are the LostAction entries except Unknown, kept in declaration
                        // order without sorting, unlike the flight-mode list.
                        it.lostAction
                    },

                    { action ->
                        connected.take(1)
                            .flatMapCompletable {
                                it.setLostAction(action)
                            }
                    }
                )
            )
        }

    override fun createSettingFragment(): BaseSettingFragment {
        // Wrapped in a lambda so Koin builds the parameters only when it resolves the fragment,
        // which receives this tab's priority.
        val parameters = { parametersOf(priority) }
        // Same scope fallback as initialSettings: a null held value sends the lookup to the root
        // scope.
        val scope = scopeHolder.scope.get() as Scope?
        return scope?.get<BaseSettingFragment>(BaseSettingFragment::class, null, parameters)
            ?: getKoin().rootScope.get(BaseSettingFragment::class, null, parameters)
    }
}
