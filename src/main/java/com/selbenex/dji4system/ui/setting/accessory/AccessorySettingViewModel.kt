/*
 * Builds the settings view model for one accessory by resolving the DpsAccessoryManager from Koin,
 * looking the accessory up by id and turning its settings into AccessorySettingNode values. Only
 * accessories that implement SettingHost supply settings.
 */
package com.selbenex.dji4system.ui.setting.accessory

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsAccessoryManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.setting.AccessorySettingNode
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class AccessorySettingViewModel(id: String) :
    AbstractSettingViewModel(DpsComponent(), accessorySettings(id))

/**
 * switchMap drops the previous accessory's settings stream whenever the accessory stream emits
 * again. Each settings emission is paired with its accessory, so the node gets both.
 */
private fun accessorySettings(id: String): Observable<ParentSettingNode> {
    val component = DpsComponent()

    // Look in the component's own scope first, then fall back to the root scope
    val manager = component.scopeHolder.scope.get()?.findDPSAccessoryManager()
        ?: component.getKoin().rootScope.findDPSAccessoryManager()

    return manager?.getAccessory(id)?.switchMap { accessory ->
        (accessory as? SettingHost)?.settings?.map { accessory to it }.orNever()
    }.orNever().map { (accessory, settings) -> AccessorySettingNode(accessory, settings) }
}

/**
 * Logs the failure and returns null instead of throwing, so the caller can fall back to the next
 * scope.
 */
private fun Scope.findDPSAccessoryManager(): DpsAccessoryManager? =
    try {
        get(DpsAccessoryManager::class, null, null)
    } catch (e: Exception) {
        KoinApplication.logger.error("Can't get instance for ${DpsAccessoryManager::class.getFullName()}")
        null
    }
