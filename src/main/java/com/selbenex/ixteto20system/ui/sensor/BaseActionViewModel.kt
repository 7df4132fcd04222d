/*
 * Gives the action UI a control stream and a UiService, both resolved in the constructor through
 * Koin. Each is requested from scopeHolder's scope first and from the root scope second. Camera
 * lookups that throw are logged and treated as null, so construction goes on without a camera.
 */
package com.selbenex.ixteto20system.ui.sensor

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class BaseActionViewModel : AbstractActionViewModel(), Ixteto20Component {
    override val control: Observable<out Control>
    override val uiService: UiService

    init {
        // The camera manager is optional; a failed lookup is logged and yields null
        val camera = scopeHolder.scope.get()?.let { scope ->
            try {
                scope.get<Ixteto20CameraManager?>(Ixteto20CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + Ixteto20CameraManager::class.getFullName())
                null
            }
        } ?: try {
            getKoin().rootScope.get<Ixteto20CameraManager?>(Ixteto20CameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + Ixteto20CameraManager::class.getFullName())
            null
        }
        // Only the control at index 0 is exposed. With no camera, orNever keeps control non-null.
        control = camera?.getControl(0).orNever()
        // Unlike the camera, this lookup has no try block, so a failing root-scope lookup
        // propagates out of the constructor.
        uiService = scopeHolder.scope.get()?.get<UiService?>(UiService::class, null, null)
            ?: getKoin().rootScope.get<UiService>(UiService::class, null, null)
    }
}
