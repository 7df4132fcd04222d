/*
 * Resolves the Ixteto15 camera manager and UiService once, when the ViewModel is constructed, and
 * passes them to AbstractActionViewModel through the overridden properties. Each lookup tries the
 * scope held by scopeHolder before the Koin root scope.
 */
package com.selbenex.ixteto15system.ui.sensor

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.ui.sensor.action.AbstractActionViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

/**
 * Supplies the Ixteto15 camera control and UiService to the shared action screen.
 */
class BaseActionViewModel : AbstractActionViewModel(), Ixteto15Component {
    /**
     * Taken from camera manager control index 0.
     */
    override val control: Observable<out Control>
    override val uiService: UiService

    init {
        // Drone scope first, root scope as fallback; a failed lookup is logged and yields null
        val manager = scopeHolder.scope.get()?.let { scope ->
            try {
                scope.get<Ixteto15CameraManager>(Ixteto15CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto15CameraManager::class.getFullName()}")
                null
            }
        } ?: try {
            getKoin().rootScope.get<Ixteto15CameraManager>(Ixteto15CameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Ixteto15CameraManager::class.getFullName()}")
            null
        }
        // When both lookups failed, manager is null and orNever() is applied to null; the lookup
        // errors above are only logged.
        control = manager?.getControl(0).orNever()

        // This lookup has no try/catch, so a UiService missing from both scopes makes construction
        // throw.
        uiService = scopeHolder.scope.get()?.get<UiService>(UiService::class, null, null)
            ?: getKoin().rootScope.get<UiService>(UiService::class, null, null)
    }
}
