/*
 * Turns the accessory reported by the drone's accessory manager into a stream of setting trees for
 * the shared setting screen. The manager is looked up through Koin once, while the constructor
 * arguments are built, and each accessory value is switched to that accessory's own settings
 * stream. Each settings emission is wrapped with its accessory in an AccessorySettingNode. A
 * missing manager, or an accessory that hosts no settings, falls back to orNever() instead of
 * building a node.
 */
package com.selbenex.ixteto15system.ui.setting

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15AccessoryManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.setting.AccessorySettingNode
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel

import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class AccessorySettingViewModel : AbstractSettingViewModel(
    component = Ixteto15Component(),
    settingNode = accessoryNodes(Ixteto15Component())
) {
    companion object {
        // Looks in the drone scope first and falls back to the root scope.
        private fun resolveAccessoryManager(droneComponent: DroneComponent): Ixteto15AccessoryManager? {
            // A failed lookup in the drone scope also yields null here, so the elvis below retries
            // in the root scope; null is returned only when both lookups fail.
            return droneComponent.scopeHolder.scope.get()?.let { scope ->
                try {
                    scope.get<Ixteto15AccessoryManager>()
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for ${Ixteto15AccessoryManager::class.getFullName()}")
                    null
                }
            } ?: run {
                val scope = droneComponent.getKoin().rootScope
                try {
                    scope.get<Ixteto15AccessoryManager>()
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for ${Ixteto15AccessoryManager::class.getFullName()}")
                    null
                }
            }
        }

        private fun accessoryNodes(
            droneComponent: DroneComponent,
        ): Observable<ParentSettingNode> {
            // switchMap drops the previous accessory's settings subscription when a new accessory
            // value arrives, so settings from an earlier accessory stop flowing once a newer one
            // is reported.
            return resolveAccessoryManager(droneComponent)
                ?.accessory
                ?.switchMap { optional ->
                    val accessory: Accessory? = optional.component1()
                    // Only accessories implementing SettingHost expose settings; pairing them with
                    // the accessory lets the map below build each node from both.
                    val settingHost = accessory as? SettingHost
                    settingHost
                        ?.settings
                        ?.map { settings -> accessory to settings }
                        .orNever()
                }
                .orNever()
                .map { (accessory, settings) ->
                    AccessorySettingNode(
                        accessory = accessory,
                        settings = settings,
                    )
                }
        }
    }
}
