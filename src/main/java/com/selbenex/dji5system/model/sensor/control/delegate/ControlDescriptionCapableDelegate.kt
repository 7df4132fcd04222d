/*
 * Adapts a display mode camera to control descriptions. Reading maps each display mode through the
 * camera into a description, and setting converts a description back into a display mode for the
 * camera.
 */
package com.selbenex.dji5system.model.sensor.control.delegate

import com.selbenex.dji5system.common.extension.toControlDescription
import com.selbenex.dji5system.common.extension.toDisplayMode
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class ControlDescriptionCapableDelegate(
    private val camera: Camera,
    private val displayModeCamera: DisplayModeCamera
) : ControlDescriptionCapable {

    /**
     * Built once at construction, so every subscriber shares this mapped stream, with one
     * description per emitted mode.
     */
    override val controlDescription: Observable<ControlDescription> =
        displayModeCamera.displayMode
            .map { it.toControlDescription(camera) }

    /**
     * A getter, so each access builds a new Single; the list keeps the order and count of the
     * supported modes.
     */
    override val supportedControlDescriptions: Single<List<ControlDescription>> get() =
        displayModeCamera.supportedDisplayModes
            .map { it.map { displayMode -> displayMode.toControlDescription(camera) } }

    override fun setControlDescription(description: ControlDescription): Completable =
        displayModeCamera.setDisplayMode(description.toDisplayMode())
}
