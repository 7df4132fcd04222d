/*
 * Defines the obstacle tab of the settings screen: its id, label and icon, its place among the
 * tabs, the fragment that shows it, and the settings it lists. Dependencies come through resolve,
 * which looks in the scope held by scopeHolder first and otherwise uses Koin's root scope. The two
 * avoidance toggles follow the stream from the flight controller manager's connected property. The
 * radar toggle is stored in GlobalDefault.
 */
package com.selbenex.ixteto15system.model.setting

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.ixteto15system.ui.setting.BaseSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.storage.GlobalDefault
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Also an Ixteto15Component, which supplies the scopeHolder and getKoin() used by resolve.
 */
class ObstacleSettingTabHost :
    AbstractSettingTabHost(),
    Ixteto15Component {

    /**
     * Plain string id for this tab, kept apart from the localized label in name.
     */
    override val id = "obstacle"
    override val name = LocalizedIconResource(
        drawableId = R.drawable.ic_setting_obstacle,
        stringId = R.string.obstacle,
        iconOnly = false
    )
    /**
     * The ordinal of the enum entry, so the tab's position follows the declaration order of
     * SettingTabPriority. Reordering that enum moves this tab, and it also changes the value
     * passed to the fragment.
     */
    override val priority = SettingTabPriority.Obstacle.ordinal

    // resolves from the current drone scope, falling back to the root scope
    private inline fun <reified T : Any> resolve(noinline parameters: (() -> DefinitionParameters)? = null): T {
        // The cast yields null when no drone scope is held, and the elvis below then falls back to
        // the root scope.
        val scope = scopeHolder.scope.get() as Scope?
        return scope?.get<T?>(T::class, null, parameters)
            ?: getKoin().rootScope.get(T::class, null, parameters)
    }

    /**
     * The fragment definition gets this tab's priority ordinal as its only parameter, so it can
     * tell which tab it was created for.
     */
    override fun createSettingFragment(): BaseSettingFragment = resolve { parametersOf(priority) }

    /**
     * This is a getter, not a stored list, so each read resolves the manager again and builds new
     * setting objects. Callers that read it twice get separate instances. Both avoidance toggles
     * share the connected stream read at that moment, and each GlobalDefault lookup happens once
     * per read.
     */
    override val initialSettings: List<Setting>
        get() {
            // obstacle settings are for specific flight controller
            val cFlightControllerAvailable = resolve<Ixteto15FlightControllerManager>().connected

            // switchMap keeps the avoidance toggles' reads tied to the latest
            // controller. A write uses take(1), so it goes to the controller that is current when
            // the toggle is changed. The radar display toggle reads and writes GlobalDefault, not
            // the drone.
            return listOf(
                // obstacle info
                BaseParentSetting(
                    "obstacle_info",
                    name,
                    LocalizedIconResource(R.drawable.ic_setting_obstacle_full, R.string.obstacle_full),
                    LocalizedIconResource(R.drawable.ic_setting_obstacle_partial, R.string.obstacle_partial),
                    LocalizedIconResource(R.drawable.ic_setting_obstacle_none, R.string.obstacle_none)
                ),

                // obstacle avoidance
                BaseToggleSetting(
                    this,
                    "obstacle_avoidance",
                    R.string.obstacle_avoidance,
                    cFlightControllerAvailable
                        .switchMap { flightController ->
                            flightController.isObstacleAvoidanceEnabled
                        },
                    { enabled: Boolean ->
                        cFlightControllerAvailable
                            .take(1)
                            .flatMapCompletable { flightController ->
                                flightController.setObstacleAvoidanceEnabled(enabled)
                            }
                    }
                ),

                // obstacle avoidance downward
                BaseToggleSetting(
                    this,
                    "downward_avoidance",
                    R.string.obstacle_downward,
                    cFlightControllerAvailable
                        .switchMap { flightController ->
                            flightController.isDownwardAvoidanceEnabled
                        },
                    { enabled: Boolean ->
                        cFlightControllerAvailable
                            .take(1)
                            .flatMapCompletable { flightController ->
                                flightController.setDownwardAvoidanceEnabled(enabled)
                            }
                    }
                ),

                // obstacle radar display
                BaseToggleSetting(
                    this,
                    "obstacle_radar",
                    R.string.obstacle_radar,
                    resolve<GlobalDefault>()::setObstacleRadarEnabled,
                    resolve<GlobalDefault>().obstacleRadarEnabled
                )
            )
        }
}
