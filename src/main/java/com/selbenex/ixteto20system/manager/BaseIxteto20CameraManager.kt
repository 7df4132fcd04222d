/*
 * Manages one camera: it registers the camera as connected and exposes a single host control keyed
 * by the camera's index. The HostControl is resolved from Koin with the camera as its parameter,
 * from the held scope if there is one, otherwise from the root scope. On disconnect, the camera is
 * destroyed before the base handling runs.
 */
package com.selbenex.ixteto20system.manager

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import io.reactivex.rxjava3.core.Observable
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BaseIxteto20CameraManager(
    camera: Ixteto20Camera
) : AbstractComponentManager<Ixteto20Camera>(), Ixteto20CameraManager, Ixteto20Component {

    override val indexToControls: Observable<Map<Int, HostControl>>

    init {
        acceptConnected(camera)

        val index = camera.index

        val parameters = { parametersOf(camera) }
        // The scope is read once, at construction, so a scope set later does not affect this
        // camera's control.
        val scope: Scope? = scopeHolder.scope.get()
        val hostControl = scope?.get<HostControl>(qualifier = null, parameters = parameters)
            ?: getKoin().rootScope.get<HostControl>(qualifier = null, parameters = parameters)

        indexToControls = Observable.just(
            mapOf(Pair(index, hostControl))
        )
    }

    override fun acceptDisconnected(component: Ixteto20Camera) {
        component.destroy()
        super.acceptDisconnected(component)
    }

    /**
     * Emits the control only when the map holds the requested index; for any other index, the
     * stream completes without emitting.
     */
    override fun getControl(index: Int): Observable<HostControl> {
        return indexToControls
            .map {
                Optional(it[index])
            }
            .filter {
                it.hasValue()
            }
            .map {
                it.value!!
            }
    }
}
