/*
 * Keeps a live map from camera to control and exposes it keyed by each camera's index. Callers can
 * watch the whole map or a single index's control.
 */
package com.selbenex.pilotkit.manager.sensor.camera

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNotNull
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

open class BaseCameraManager<T : Camera> : AbstractComponentManager<T>(), CameraManager<T> {

    /**
     * Starts with an empty map. Subscribers see changes only when a map is pushed with accept.
     * Mutating the current map in place emits nothing.
     */
    val cameraToControls: BehaviorRelay<MutableMap<T, Control>> = BehaviorRelay.createDefault<MutableMap<T, Control>>(LinkedHashMap())

    /**
     * The map is re-keyed by camera index. If two cameras share an index, the later entry
     * overwrites the earlier one.
     */
    override val indexToControls: Observable<Map<Int, Control>> = cameraToControls.map { it.mapKeys { it.key.index } }

    /**
     * RxJava forbids null emissions, so a possibly missing entry is wrapped in Optional before
     * mapNotNull.
     */
    override fun getControl(index: Int): Observable<Control> {
        return indexToControls
            .map { Optional(it[index]) }
            .mapNotNull()
    }
}
