/*
 * Builds the settings tree for one accessory of the aircraft. The mount type chooses either the
 * main or the external accessory stream from the accessory manager. For each emitted accessory
 * that is a SettingHost, its settings stream is followed. Each settings value is wrapped in an
 * AccessorySettingNode, and that node feeds the base view model.
 */
package com.selbenex.dji5system.ui.setting

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5AccessoryManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.setting.AccessorySettingNode
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel

import io.reactivex.rxjava3.core.Observable

class AccessorySettingViewModel(type: Int) :
    AbstractSettingViewModel(
        Dji5Component(),
        settingsObservable(type)
    ) {

    companion object {

        // Looks the manager up in the current drone scope, falling back to the root scope.
        private fun accessoryManager(): Dji5AccessoryManager = Dji5Component().let {
            it.scopeHolder.scope.get()?.get<Dji5AccessoryManager>()
                ?: it.getKoin().rootScope.get<Dji5AccessoryManager>()
        }

        /**
         * Any fromInt result other than Main, whatever the int, selects the external accessory
         * stream.
         */
        private fun settingsObservable(type: Int): Observable<ParentSettingNode> =
            (if (AccessoryMountType.fromInt(type) == AccessoryMountType.Main)
                accessoryManager().mainAccessory
            else accessoryManager().externalAccessory)
                .switchMap { (accessory) ->
                    (accessory as? SettingHost)?.settings
                        ?.map { accessory to it }
                        .orNever()
                }
                .orNever()
                .map { (accessory, settings) -> AccessorySettingNode(accessory, settings) }

    }
}
