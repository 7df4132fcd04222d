/*
 * Gives the manual action screen the camera manager's control at the given index and the UI
 * service, both resolved from Koin while the view model is built. If the camera manager can't be
 * resolved, resolveOrNull logs it and orNever supplies the control stream, so construction goes
 * on. Resolving UiService throws on failure instead.
 */
package com.selbenex.dji5system.ui.sensor

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.ui.sensor.action.AbstractManualActionViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class ManualActionViewModel(index: Int) : AbstractManualActionViewModel(), Dji5Component {
    /**
     * index is a constructor parameter rather than a property, so it is read only here, once,
     * during initialization.
     */
    override val control: Observable<out Control> =
        resolveOrNull<Dji5CameraManager>()?.getControl(index).orNever()
    override val uiService: UiService = resolve()

    // Looks the instance up in the current scope first, then falls back to the root scope.
    private inline fun <reified T : Any> resolve(): T {
        val scope: Scope? = scopeHolder.scope.get()
        // The root scope is used only when there is no current scope, since a scoped get that
        // fails throws rather than returning null.
        return scope?.get<T>(T::class, null, null)
            ?: getKoin().rootScope.get(T::class, null, null)
    }

    // Like resolve(), but logs a failed lookup and yields null instead of throwing.
    private inline fun <reified T : Any> resolveOrNull(): T? {
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            val instance = try {
                scope.get<T>(T::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
                null
            }
            if (instance != null) {
                return instance
            }
        }
        return try {
            getKoin().rootScope.get<T>(T::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
            null
        }
    }
}
