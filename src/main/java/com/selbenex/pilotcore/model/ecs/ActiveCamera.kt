/*
 * Describes one camera by index, camera name, optional lens name and its zoom factors.
 */
package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.model.sensor.control.ControlDescription

class ActiveCamera(
    val index: Int,
    val cameraName: String,
    val lensName: String = "",
    val zoomFactors: Array<Float>
) {

    /**
     * Takes index and names from a control description and pairs them with the given zoom factors.
     */
    constructor(
        description: ControlDescription,
        factors: Array<Float>
    ) : this(description.index, description.cameraName, description.lensName, factors)
}
