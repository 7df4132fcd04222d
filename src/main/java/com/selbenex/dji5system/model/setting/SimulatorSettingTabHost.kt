/*
 * Builds the simulator tab of the settings screen by exposing a Dji5SimulatorManager's observable
 * values as toggle, number-input and text settings whose callbacks write back to that manager. The
 * fragment and the manager are both looked up in the scope held by scopeHolder, or otherwise in
 * the Koin root scope. Edits to one coordinate or one wind axis first read the manager's current
 * value once, then write a complete value with the other fields carried over. Each edit is
 * therefore a read followed by a write.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5SimulatorManager
import com.selbenex.dji5system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.setting.BaseNumberInputSetting
import com.selbenex.pilotkit.model.setting.BaseSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.ObservableTextSetting
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.NumberType
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import dji.sdk.keyvalue.value.common.LocationCoordinate2D
import dji.v5.manager.aircraft.simulator.SimulatorWindInfo

import io.reactivex.rxjava3.core.Completable

import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * The priority is both exposed to the tab host and handed on to the settings fragment that this
 * tab creates.
 */
class SimulatorSettingTabHost(

    override val priority: Int

) : AbstractSettingTabHost(),
    Dji5Component {

    /**
     * Stable key for the tab; the settings below use their own separate "sim_" keys.
     */
    override val id = "simulator"

    override val name = LocalizedIconResource(
        R.drawable.ic_setting_simulator,
        R.string.simulator,
        true
    )

    /**
     * The parameters are passed as a lambda, so parametersOf(priority) is only built when Koin
     * actually constructs the fragment. The same priority reaches whichever scope supplies it.
     */
    override fun createSettingFragment(): BaseSettingFragment {

        val parameters = { parametersOf(priority) }

        // Resolve from the current drone scope first, falling back to the root scope
        val scope = scopeHolder.scope.get() as Scope?

        return scope?.get<BaseSettingFragment?>(BaseSettingFragment::class, null, parameters)
            ?: getKoin().rootScope.get(BaseSettingFragment::class, null, parameters)

    }

    /**
     * As a getter, this rebuilds the whole list and looks up the manager again on every read. A
     * scope change between reads can therefore bind the settings to a different manager.
     */
    override val initialSettings: List<Setting> get() {

        // Resolve from the current drone scope first, falling back to the root scope
        val scope = scopeHolder.scope.get() as Scope?

        val manager: Dji5SimulatorManager =
            scope?.get<Dji5SimulatorManager?>(Dji5SimulatorManager::class, null, null)
                ?: getKoin().rootScope.get(Dji5SimulatorManager::class, null, null)

        // The order of this list is the order in which the settings are declared, starting with a
        // plain warning line.
        return listOf(

            BaseSetting(
                "sim_warning",
                StringResource("Always plug in aircraft to prevent accidental takeoff!")
            ),
            BaseToggleSetting(
                this,
                "sim_enabled",
                StringResource("Simulator Enabled"),
                manager.isEnabled,
                { enabled -> if (enabled) manager.enable() else manager.disable() }
            ),
            BaseNumberInputSetting(
                this,
                "sim_lat",
                StringResource("Start Latitude"),
                manager.startLocation.map { Optional(it.latitude) },
                NumberType.Decimal
            ) { latitude ->

                manager.startLocation.toSingle()

                    .flatMapCompletable { currentLocation ->

                        manager.setStartLocation(
                            LocationCoordinate2D(
                                latitude,
                                currentLocation.longitude
                            )
                        )

                    }

            },
            BaseNumberInputSetting(
                this,
                "sim_long",
                StringResource("Start Longitude"),
                manager.startLocation.map { Optional(it.longitude) },
                NumberType.Decimal
            ) { longitude ->

                manager.startLocation.toSingle()

                    .flatMapCompletable { currentLocation ->

                        manager.setStartLocation(
                            LocationCoordinate2D(
                                currentLocation.latitude,
                                longitude
                            )
                        )

                    }

            },
            BaseNumberInputSetting(
                this,
                "sim_sat",
                StringResource("Satelite Count"),
                manager.satelliteCount,
                NumberType.UnsignedInteger,
                manager::setSatelliteCount
            ),
            BaseToggleSetting(
                this,
                "sim_fly_zone",
                StringResource("Is Fly Zone Limited"),
                manager.isFlyZoneLimited,
                manager::setFlyZoneLimitation
            ),
            BaseNumberInputSetting(
                this,
                "sim_wind_x",
                StringResource("Wind X"),
                manager.windSpeed.map { Optional(it.windSpeedX) },
                NumberType.SignedInteger
            ) { windSpeedX ->

                windSpeedX?.run {

                    // A null input sends nothing and completes at once through the elvis branch
                    // below. Otherwise, one current wind value is taken and only X is replaced.
                    // For example, current (3, -2, 1) and an input of 7 give (7, -2, 1).
                    manager.windSpeed

                        .toSingle()

                        .flatMapCompletable { currentWindSpeed ->

                            val windInfo = SimulatorWindInfo.Builder()

                                .windSpeedX(this)
                                .windSpeedY(currentWindSpeed.windSpeedY)
                                .windSpeedZ(currentWindSpeed.windSpeedZ)
                                .build()

                            // The Completable from the manager becomes the result of the input
                            // callback, so the setting's completion follows the write.
                            manager.setWindSpeed(windInfo)

                        }

                } ?: Completable.complete()

            },
            BaseNumberInputSetting(
                this,
                "sim_wind_y",
                StringResource("Wind Y"),
                manager.windSpeed.map { Optional(it.windSpeedY) },
                NumberType.SignedInteger
            ) { windSpeedY ->

                windSpeedY?.run {

                    // The same read-then-replace pattern applies here, with Y taken from the
                    // input. For example, current (3, -2, 1) and an input of 5 give (3, 5, 1), and
                    // a null input writes nothing.
                    manager.windSpeed

                        .toSingle()

                        .flatMapCompletable { currentWindSpeed ->

                            val windInfo = SimulatorWindInfo.Builder()

                                .windSpeedX(currentWindSpeed.windSpeedX)
                                .windSpeedY(this)
                                .windSpeedZ(currentWindSpeed.windSpeedZ)
                                .build()

                            // The rebuilt SimulatorWindInfo carries all three axes, so the X and Z
                            // values just read are written back unchanged.
                            manager.setWindSpeed(windInfo)

                        }

                } ?: Completable.complete()

            },
            BaseNumberInputSetting(
                this,
                "sim_wind_z",
                StringResource("Wind Z"),
                manager.windSpeed.map { Optional(it.windSpeedZ) },
                NumberType.SignedInteger
            ) { windSpeedZ ->

                windSpeedZ?.run {

                    // Z is replaced the same way. For example, current (3, -2, 1) and an input of
                    // -4 give (3, -2, -4). The current value is read at the moment of editing, so
                    // an edit to another axis that finishes before this read is kept.
                    manager.windSpeed

                        .toSingle()

                        .flatMapCompletable { currentWindSpeed ->

                            val windInfo = SimulatorWindInfo.Builder()

                                .windSpeedX(currentWindSpeed.windSpeedX)
                                .windSpeedY(currentWindSpeed.windSpeedY)
                                .windSpeedZ(this)
                                .build()

                            // The write completes the callback's Completable. Nothing here retries
                            // on failure, and any error flows out through that Completable.
                            manager.setWindSpeed(windInfo)

                        }

                } ?: Completable.complete()

            },
            ObservableTextSetting(
                this,
                "sim_data",
                manager.state.map<Resource> { state ->

                    StringResource(
                        """
                            Motors On: ${state.areMotorsOn()}
                            Is Flying: ${state.isFlying}
                            Roll: ${state.roll}
                            Pitch: ${state.pitch}
                            Yaw: ${state.yaw}
                            Simulated X: ${state.positionX}
                            Simulated Y: ${state.positionY}
                            Simulated Z: ${state.positionZ}
                            Latitude: ${state.location.latitude}
                            Longitude: ${state.location.longitude}
                        """.trimIndent()
                    )

                }
            )

        )

    }

}
