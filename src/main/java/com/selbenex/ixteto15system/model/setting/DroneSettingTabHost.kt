/*
 * Defines the drone settings tab, which supplies a settings fragment and a list of drone settings
 * backed by the flight controller manager. Each dependency is taken from the drone scope in
 * scopeHolder when the holder has one, and from Koin's root scope otherwise. Reads switch onto the
 * latest emission of the manager's connected stream. Writes take only its first emission and call
 * the matching setter as a Completable. The compass action only hands a dialog class to UiService
 * and completes at once.
 */
package com.selbenex.ixteto15system.model.setting

import android.content.Context
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.ixteto15system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.service.ui.UiService
import io.reactivex.rxjava3.core.Completable
import org.koin.core.parameter.parametersOf

/**
 * The class serves as its own DroneComponent, as the assignments below show, so scopeHolder and
 * getKoin come from that interface.
 */
class DroneSettingTabHost : AbstractSettingTabHost(), Ixteto15Component {
    /**
     * Tabs are ordered by this value, so the drone tab's position follows where Drone is declared
     * in SettingTabPriority. The same number is passed to the fragment.
     */
    override val priority: Int = SettingTabPriority.Drone.ordinal

    override val name: LocalizedIconResource =
            LocalizedIconResource(R.drawable.ic_setting_drone, R.string.drone, true)

    override val id: String = "drone"

    /**
     * The elvis only falls back to the root scope when the holder yields no scope. A scope that
     * lacks the definition is not covered by the fallback.
     */
    override fun createSettingFragment(): BaseSettingFragment {
        val component: DroneComponent = this
        // The lambda defers building the parameters until Koin resolves the definition, and it
        // carries priority as the only argument.
        val parameters = { parametersOf(priority) }
        // Resolve from the drone scope first, falling back to the root scope
        return component.scopeHolder.scope.get()
                ?.get<BaseSettingFragment>(BaseSettingFragment::class, null, parameters)
                ?: component.getKoin().rootScope.get(BaseSettingFragment::class, null, parameters)
    }

    /**
     * This is a getter, so each read resolves the manager again and builds new setting objects.
     * Two reads therefore never share instances.
     */
    override val initialSettings: List<Setting> get() {
        val component: DroneComponent = this
        // The manager comes from the same scope-then-root lookup as the fragment. Every setting
        // below derives from its connected stream.
        val connected = (component.scopeHolder.scope.get()
                ?.get<Ixteto15FlightControllerManager>(Ixteto15FlightControllerManager::class, null, null)
                ?: component.getKoin().rootScope
                        .get<Ixteto15FlightControllerManager>(Ixteto15FlightControllerManager::class, null, null))
                .connected

        // For max altitude and max distance, an Either.Left holds the value and any other Either
        // becomes an empty Optional. For example, Left(120) displays 120, while a Right displays
        // no value. Each setter uses take(1) so that one call writes once to the manager current
        // at that moment. Novice mode and max speed are read through switchMapSingle and then
        // converted with toSingle.
        return listOf(
                BaseRangeSetting(
                        this,
                        "rth_altitude",
                        R.string.drone_rth_altitude,
                        connected.switchMap { it.supportedRthAltitudes },
                        connected.switchMap { it.rthAltitude },
                        { value: Int -> connected.take(1).flatMapCompletable { it.setRthAltitude(value) } },
                        BaseRangeSetting.meters,
                        BaseRangeSetting.altitude
                ),

                BaseToggleSetting(
                        this,
                        "novice_mode",
                        com.selbenex.ixteto15system.R.string.drone_novice_mode,
                        connected.switchMapSingle { it.noviceModeEnabled }.toSingle(),
                        { value: Boolean -> connected.take(1).flatMapCompletable { it.setNoviceModeEnabled(value) } }
                ),

                BaseRangeSetting(
                        this,
                        "max_altitude",
                        LocalizedResource(R.string.drone_max_altitude),
                        connected.switchMap { it.supportedMaxAltitudes },
                        connected.switchMap { it.maxAltitude }
                                .map { value -> Optional(if (value is Either.Left) value.left else null) },
                        { value: Int -> connected.take(1).flatMapCompletable { it.setMaxAltitude(value) } },
                        BaseRangeSetting.meters,
                        BaseRangeSetting.altitude
                ),

                BaseRangeSetting(
                        this,
                        "max_distance",
                        LocalizedResource(R.string.drone_max_distance),
                        connected.switchMap { it.supportedMaxDistances },
                        connected.switchMap { it.maxDistance }
                                .map { value -> Optional(if (value is Either.Left) value.left else null) },
                        { value: Int -> connected.take(1).flatMapCompletable { it.setMaxDistance(value) } },
                        BaseRangeSetting.meters
                ),

                BaseRangeSetting(
                        this,
                        "max_speed",
                        R.string.drone_horizontal_speed,
                        connected.switchMapSingle { it.supportedMaxSpeeds },
                        connected.switchMapSingle { it.maxSpeed }.toSingle(),
                        { value: Int -> connected.take(1).flatMapCompletable { it.setMaxSpeed(value) } },
                        BaseRangeSetting.metersPerSecond
                ),

                BaseActionSetting(
                        this,
                        "compass_calibration",
                        R.string.compass_calibration,

                        R.string.common_calibrate,
                        { _: Context ->
                            Completable.create { emitter ->
                                val uiService = component.scopeHolder.scope.get()
                                        ?.get<UiService>(UiService::class, null, null)
                                        ?: component.getKoin().rootScope.get<UiService>(UiService::class, null, null)
                                // The dialog is resolved only for its class. The instance itself
                                // is not shown or kept.
                                val dialog = component.scopeHolder.scope.get()
                                        ?.get<CompassCalibrationDialog>(CompassCalibrationDialog::class, null, null)
                                        ?: component.getKoin().rootScope
                                                .get<CompassCalibrationDialog>(CompassCalibrationDialog::class, null, null)
                                // UiService receives a class rather than an instance, so the
                                // dialog that appears is created from that class.
                                uiService.setDialog(dialog.javaClass)
                                // The action completes as soon as the dialog is requested, without
                                // waiting for calibration to finish.
                                emitter.onComplete()
                            }
                        }
                )
        )
    }
}
