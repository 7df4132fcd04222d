/*
 * Builds the Max4n pillbar's control stream. It finds an Ixteto20CameraManager, trying the drone
 * scope first and then the root scope, and narrows that manager's control 0 to Max4nControl
 * emissions.
 */
package com.selbenex.ixteto20system.ui.sensor.max

import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.ixteto20system.model.sensor.control.Max4nControl
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.koin.DroneComponent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.ofType
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal class Max4nPillbarViewModel :
        AbstractMaxPillbarViewModel() {

    override val control: Observable<Max4nControl>

    init {
        // Scope access comes through DroneComponent, so this cast throws ClassCastException unless
        // the instance also implements it.
        val component = this as DroneComponent
        // Resolve from the current drone scope first, then fall back to the root scope
        val scope: Scope? = component.scopeHolder.scope.get()
        var manager: Ixteto20CameraManager? = null
        if (scope != null) {
            manager = try {
                // A missing definition makes get throw; the catch logs it and leaves manager null
                // so that the root scope is tried next.
                scope.get<Ixteto20CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto20CameraManager::class.getFullName()}")
                null
            }
        }
        if (manager == null) {
            val rootScope = component.getKoin().rootScope
            manager = try {
                rootScope.get<Ixteto20CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto20CameraManager::class.getFullName()}")
                null
            }
        }
        // If neither lookup succeeds, orNever is called on null; otherwise ofType drops every
        // emission that is not a Max4nControl.
        control = manager
                ?.getControl(0)
                .orNever()
                .ofType<Max4nControl>()
    }
}
