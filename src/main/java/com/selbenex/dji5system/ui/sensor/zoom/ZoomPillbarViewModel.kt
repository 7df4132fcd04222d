/*
 * Supplies the smooth-zoom pillbar base with the zoom control of the camera at the given index.
 * The camera manager is resolved once, when the view model is built, and its control stream is
 * narrowed to SmoothZoomControl instances.
 */
package com.selbenex.dji5system.ui.sensor.zoom

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class ZoomPillbarViewModel(index: Int) : AbstractSmoothZoomPillbarViewModel(),
    Dji5Component {

    /*
        Injects
     */

    // Looks up the camera manager in the current scope first, then in the root scope;
    // a failed lookup is logged and treated as missing
    override val control: Observable<SmoothZoomControl> = run {
        val component: DroneComponent = this
        // With no scope held, the scoped lookup is skipped and the elvis goes straight to the
        // root-scope lookup.
        val scope: Scope? = component.scopeHolder.scope.get()
        val manager: Dji5CameraManager? = scope?.let {
            try {
                it.get<Dji5CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
                null
            }
        } ?: try {
            component.getKoin().rootScope.get<Dji5CameraManager>()
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
            null
        }
        // A missing manager leaves a null stream here, which orNever handles; controls of other
        // types at this index are dropped by ofType.
        manager?.getControl(index)
            .orNever()
            .ofType(SmoothZoomControl::class.java)
    }
}
